package com.prilanor.fancykey.event;

/**
 * Switches the containing app to the page with this fragment tag. ParseManager posts it after the
 * config fetch: a changed language data version switches to the language page, otherwise the tag
 * is null and the page stays.
 */
public class FragmentSwitchEvent {
    private final String fragmentTag;

    public FragmentSwitchEvent(boolean languageVersionChanged) {
        this.fragmentTag = languageVersionChanged ? "LanguageFragment" : null;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }
}

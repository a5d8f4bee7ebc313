// Stand-in for neokree's MaterialTabs (it.neokree.materialtabs is not served): a small working
// replacement. Told when the user taps a tab of a MaterialTabHost.
package it.neokree.materialtabs;

public interface MaterialTabListener {
    void onTabSelected(MaterialTab tab);

    void onTabReselected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}

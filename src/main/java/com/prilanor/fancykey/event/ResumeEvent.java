package com.prilanor.fancykey.event;

/**
 * The theme list was fetched; the containing app resumes its page.
 */
public class ResumeEvent {
}

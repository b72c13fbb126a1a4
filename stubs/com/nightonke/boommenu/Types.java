/*
 * Stand-in for the BoomMenu library, which is not served on Maven Central. The kinds of button,
 * opening and placement that activity_BlockedContacts passes to BoomMenuButton.Builder; this
 * stand-in has one look (a list of labelled buttons), so they only record the choice.
 */
package com.nightonke.boommenu;

public class Types {

    /** How the sub-buttons come out of the button. */
    public enum BoomType {
        LINE
    }

    /** The sub-buttons' shape: HAM is a wide bar with icon and label. */
    public enum ButtonType {
        HAM
    }

    /** Where the sub-buttons go: HAM_2_1 is two bars. */
    public enum PlaceType {
        HAM_2_1
    }
}

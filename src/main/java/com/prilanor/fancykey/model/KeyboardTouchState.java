package com.prilanor.fancykey.model;

/*
	Possible state of the contents being touched.
 */
public enum KeyboardTouchState {
    StateUncertain,
    StateBeginOnNormal,
    StateBeginOnDelete,
    StateBeginOnSpace,
    StateBeginOnReturn,
    StateBeginOnOneTwoThree,
    StateShowingLongPress,
    /**
     * Its ordinal, 7, equals the number of constants declared before it.
     */
    StateCount
}

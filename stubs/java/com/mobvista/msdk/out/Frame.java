// Stand-in for the MobVista ad SDK (com.mobvista.msdk is not served): a group of ads, only named
// by the listeners' onAdFramesLoaded. Never delivered.
package com.mobvista.msdk.out;

public class Frame {
}

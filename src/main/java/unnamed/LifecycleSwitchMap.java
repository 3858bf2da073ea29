/*
 * Builds lookup tables that turn a lifecycle event or state into a small case number for switch
 * statements. Each table is indexed by the enum's ordinal. Listed constants get 1 upward in the
 * order written, and unlisted ordinals stay 0. For example, ON_STOP's slot holds 2 and DESTROYED's
 * holds 4. Each assignment is wrapped in its own try, so a constant that is absent from the linked
 * lifecycle library at run time leaves its slot at 0 and does not stop the class from loading.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;

/** Ordinal lookup tables for switches over lifecycle events and states. */
public abstract class LifecycleSwitchMap {
    public static final int[] EVENT_SWITCH_MAP = new int[Lifecycle.Event.values().length];
    public static final int[] STATE_SWITCH_MAP;

    static {
        try {
            EVENT_SWITCH_MAP[Lifecycle.Event.ON_CREATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            EVENT_SWITCH_MAP[Lifecycle.Event.ON_STOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            EVENT_SWITCH_MAP[Lifecycle.Event.ON_START.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            EVENT_SWITCH_MAP[Lifecycle.Event.ON_PAUSE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            EVENT_SWITCH_MAP[Lifecycle.Event.ON_RESUME.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            EVENT_SWITCH_MAP[Lifecycle.Event.ON_DESTROY.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            EVENT_SWITCH_MAP[Lifecycle.Event.ON_ANY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        // Sized from the State enum separately, because the two enums can have different numbers
        // of constants.
        STATE_SWITCH_MAP = new int[Lifecycle.State.values().length];
        try {
            STATE_SWITCH_MAP[Lifecycle.State.CREATED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            STATE_SWITCH_MAP[Lifecycle.State.STARTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            STATE_SWITCH_MAP[Lifecycle.State.RESUMED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            STATE_SWITCH_MAP[Lifecycle.State.DESTROYED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            STATE_SWITCH_MAP[Lifecycle.State.INITIALIZED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}

package fleet.plugins.keymap.frontend

import elnovia.model.Trigger

/** The text a keymap file names [Trigger] by: its id. */
internal val Trigger.trigger: String get() = id

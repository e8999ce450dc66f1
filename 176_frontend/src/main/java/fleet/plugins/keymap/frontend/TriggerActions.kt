package fleet.plugins.keymap.frontend

import elnovia.model.Trigger

/**
 * What a keymap file tells of the actions [Trigger] starts: its presentable name when that says
 * more than its [trigger] text, else nothing.
 */
internal val Trigger.actions: String get() = presentableName.takeIf { it != trigger } ?: ""

package fleet.frontend.ui.menu

import elnovia.ui.events.Input

/** The text of one input of a shortcut as the menu shows it after an item's name, e.g. "Ctrl+K". */
internal fun complexShortcutInput(input: Input): String = input.presentableName

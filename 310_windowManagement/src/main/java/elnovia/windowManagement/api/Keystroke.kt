package elnovia.windowManagement.api

/** A key pressed with a set of modifiers, as the window manager reports it or shows it in menus. */
data class Keystroke(val key: Key, val modifiersState: ModifiersState)

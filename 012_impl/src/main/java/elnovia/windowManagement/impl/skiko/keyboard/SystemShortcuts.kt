package elnovia.windowManagement.impl.skiko.keyboard

import fleet.util.os.Os

import java.awt.AWTKeyStroke

/**
 * Contains a list of shortcuts that should **NOT** be handled by Skiko, but left for the OS.
 */
val systemShortcuts: List<AWTKeyStroke> by lazy { defaultSystemShortcuts() }

/**
 * Each string is parsed by AWTKeyStroke.getAWTKeyStroke when the list is first built, so a
 * malformed entry throws at that point.
 */
private val defaultMacOsSystemShortcuts = listOf(
    "meta alt D", // Show or hide the Dock

    "ctrl UP",
    "ctrl DOWN",
    "F11",      // Show desktop
    "ctrl LEFT",
    "ctrl RIGHT",

    "ctrl 1",
    "ctrl F7", // Toggle keyboard navigation
    "ctrl F1",
    "ctrl F2", // Move focus to the menu bar
    "ctrl F3", // Move focus to the dock
    "ctrl F4", // Move focus to the next window
    "ctrl F5", // Move focus to the toolbar
    "ctrl F6", // Move focus to the floating window

    "meta BACK_QUOTE", // Move focus to the next window

    "ctrl F8", // Move focus to the status menus in the menu bar
    "ctrl SPACE", // Select the previous input source
    "ctrl alt SPACE", // Select the next input source

    "meta shift 3", // Save picture of screen as a file
    "ctrl meta shift 3", // Save picture of screen on the clipboard
    "meta shift 4", // Save picture of selected area as a file
    "ctrl meta shift 4", // Save picture of selected area on the clipboard
    "meta shift 5", // Screenshot & Recording
    "meta shift 6",
    "ctrl meta shift 6",

    "meta SPACE", // Show spotlight
    "meta alt SPACE", // Show Finder search window

    "meta F5",  // Turn VoiceOver on or off
    "meta alt F5",

    "meta shift SLASH", // Help > Menu search
)
    .map { AWTKeyStroke.getAWTKeyStroke(it) }

/**
 * On systems other than macOS no shortcuts are reserved, and every key stroke is left to normal
 * processing.
 */
private fun defaultSystemShortcuts(): List<AWTKeyStroke> = if (Os.isMac) defaultMacOsSystemShortcuts else listOf()

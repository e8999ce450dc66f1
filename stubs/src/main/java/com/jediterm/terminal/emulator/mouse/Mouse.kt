// Stand-in for the terminal emulator's mouse reporting modes and encodings.
package com.jediterm.terminal.emulator.mouse

enum class MouseMode { MOUSE_REPORTING_NONE, MOUSE_REPORTING_NORMAL, MOUSE_REPORTING_HILITE, MOUSE_REPORTING_BUTTON_MOTION, MOUSE_REPORTING_ALL_MOTION, MOUSE_REPORTING_FOCUS }

enum class MouseFormat { MOUSE_FORMAT_XTERM, MOUSE_FORMAT_XTERM_EXT, MOUSE_FORMAT_URXVT, MOUSE_FORMAT_SGR }

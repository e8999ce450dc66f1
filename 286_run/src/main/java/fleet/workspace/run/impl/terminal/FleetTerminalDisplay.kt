/*
 * Translates JediTerm's mouse reporting mode and mouse encoding format into the Fleet exec API
 * enums, mapping each constant to the one with the same name. Each mapping is an exhaustive when
 * expression, so a constant added to either source enum stops compilation until it gets a branch
 * here.
 */
package fleet.workspace.run.impl.terminal

import com.jediterm.terminal.emulator.mouse.MouseFormat
import com.jediterm.terminal.emulator.mouse.MouseMode

/**
 * Converts the mouse mode; all six JediTerm modes are listed, including focus reporting, and each
 * maps to its namesake.
 */
internal fun MouseMode.toFleetMouseMode(): fleet.api.exec.MouseMode =
  when (this) {
    MouseMode.MOUSE_REPORTING_BUTTON_MOTION -> fleet.api.exec.MouseMode.MOUSE_REPORTING_BUTTON_MOTION
    MouseMode.MOUSE_REPORTING_NONE -> fleet.api.exec.MouseMode.MOUSE_REPORTING_NONE
    MouseMode.MOUSE_REPORTING_NORMAL -> fleet.api.exec.MouseMode.MOUSE_REPORTING_NORMAL
    MouseMode.MOUSE_REPORTING_HILITE -> fleet.api.exec.MouseMode.MOUSE_REPORTING_HILITE
    MouseMode.MOUSE_REPORTING_ALL_MOTION -> fleet.api.exec.MouseMode.MOUSE_REPORTING_ALL_MOTION
    MouseMode.MOUSE_REPORTING_FOCUS -> fleet.api.exec.MouseMode.MOUSE_REPORTING_FOCUS
  }

/**
 * Converts the mouse format over the four encodings; no constant is renamed or merged.
 */
internal fun MouseFormat.toFleetMouseFormat(): fleet.api.exec.MouseFormat =
  when (this) {
    MouseFormat.MOUSE_FORMAT_XTERM_EXT -> fleet.api.exec.MouseFormat.MOUSE_FORMAT_XTERM_EXT
    MouseFormat.MOUSE_FORMAT_URXVT -> fleet.api.exec.MouseFormat.MOUSE_FORMAT_URXVT
    MouseFormat.MOUSE_FORMAT_SGR -> fleet.api.exec.MouseFormat.MOUSE_FORMAT_SGR
    MouseFormat.MOUSE_FORMAT_XTERM -> fleet.api.exec.MouseFormat.MOUSE_FORMAT_XTERM
  }

/*
 * Builds a single-input KeymapChord from an unmapped input, keeping its code point and keyboard
 * event.
 */
package fleet.plugins.keymap.frontend

import fleet.compose.foundation.input.InputEvent
import elnovia.ui.events.Chord

fun InputEvent.UnmappedInput.toChord(): InputEvent.KeymapChord = InputEvent.KeymapChord(
  Chord(listOf(input)),
  false,
  setOf(),
  codePoint,
  keyboardInputEvent,
)

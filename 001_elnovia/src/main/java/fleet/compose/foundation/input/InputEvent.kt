/*
 * Declares the closed set of input events that handlers receive. Some are raw window keyboard,
 * mouse and typed-character events; others are keymap-resolved chords, unmapped inputs and entered
 * text.
 */
package fleet.compose.foundation.input

import elnovia.model.Trigger
import elnovia.ui.events.Chord
import elnovia.ui.events.Input
import elnovia.windowManagement.api.ElementState
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.MouseButton
import elnovia.windowManagement.extensions.WindowEvent

/**
 * Sealed, so a `when` over InputEvent can be exhaustive without an else branch.
 */
sealed class InputEvent {
  data class RawKeyboardInput(
    val keyboardInputEvent: Event<WindowEvent.KeyboardInput>,
  ) : InputEvent()

  data class RawMouseInput(
    val state: ElementState,
    val button: MouseButton,
    val mouseInputEvent: Event<WindowEvent.MouseInput>,
  ) : InputEvent()

  /**
   * Both codePoint and keyboardInputEvent are nullable, so a chord can exist without a backing
   * keyboard event or character.
   */
  data class KeymapChord(
    val chord: Chord,
    val holding: Boolean,
    val triggers: Set<Trigger>,
    val codePoint: Int?,
    val keyboardInputEvent: Event<WindowEvent.KeyboardInput>?,
  ) : InputEvent()

  /**
   * Also carries a nullable code point and keyboard event.
   */
  data class UnmappedInput(
    val input: Input,
    val codePoint: Int?,
    val keyboardInputEvent: Event<WindowEvent.KeyboardInput>?,
  ) : InputEvent()

  data class RawCharacterTyped(
    val characterTyped: Event<WindowEvent.KeyTyped>,
  ) : InputEvent()

  /**
   * Pairs the entered string with the KeyTyped event it came from.
   */
  data class TextEntered(
    val input: String,
    val keyTypedEvent: Event<WindowEvent.KeyTyped>,
  ) : InputEvent()
}

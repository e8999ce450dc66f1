/*
 * Turns terminal keyboard events into bytes for the shell's input channel. The input state machine
 * sees each event first, and any action that returns STOP ends processing. Otherwise, a key press
 * or typed character is encoded and sent with trySend, the cursor is hidden and STOP is returned.
 * Events that produce no bytes return CONTINUE so other handlers can take them.
 */
package fleet.frontend.run.impl.terminal.view

import fleet.compose.foundation.input.InputEvent
import fleet.frontend.run.impl.terminal.view.keyencoder.TerminalKeyEncoder
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.SendChannel
import elnovia.model.Propagate
import elnovia.model.Trigger
import elnovia.ui.events.InputStateMachine
import elnovia.ui.events.KeyboardModifiers
import elnovia.windowManagement.api.ElementState
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.ALT_OPTION
import elnovia.windowManagement.extensions.CONTROL
import elnovia.windowManagement.extensions.Keys
import elnovia.windowManagement.extensions.SHIFT
import elnovia.windowManagement.extensions.codePoint
import elnovia.windowManagement.extensions.key
import elnovia.windowManagement.extensions.windowKeyboardInputState
import elnovia.windowManagement.extensions.setCursorVisible

internal fun processKeyboardInput(
  inputEvent: InputEvent,
  input: SendChannel<Blob>,
  composableText: String,
  stateMachine: InputStateMachine,
  terminalKeyEncoder: TerminalKeyEncoder,
  window: Window,
  useMacOptionAsMeta: Boolean,
  actionPerformer: Trigger.() -> Propagate,
): Propagate {
  val result = when (inputEvent) {
    is InputEvent.RawKeyboardInput -> {
      // Triggers are deduplicated with toSet and run in order until one returns STOP. Later
      // triggers are not run, and if none stops, the result is CONTINUE.
      stateMachine.consumeKeyboardInput(inputEvent.keyboardInputEvent) { event ->
        event.triggers.toSet().firstNotNullOfOrNull { trigger ->
          trigger.actionPerformer().takeIf { propagate -> propagate == Propagate.STOP }
        }?: Propagate.CONTINUE
      }
    }
    is InputEvent.RawCharacterTyped -> {
      // Typed characters use a handler that always continues, so only the state machine itself can
      // stop them here.
      stateMachine.consumeReceivedCharacter(inputEvent.characterTyped) {
        Propagate.CONTINUE
      }
    }
    else -> Propagate.CONTINUE
  }
  if(result == Propagate.STOP) {
    return Propagate.STOP
  }

  if(inputEvent is InputEvent.RawKeyboardInput) {
    // Only Pressed key states are encoded. Any other state is passed on unchanged.
    if (inputEvent.keyboardInputEvent.windowKeyboardInputState != ElementState.Pressed) {
      return Propagate.CONTINUE
    }

    val key = inputEvent.keyboardInputEvent.key
    val character = inputEvent.keyboardInputEvent.codePoint?.let { Character.toString(it) }

    // A key whose character equals the current composable text sends nothing and stops the event.
    if(composableText == character) {
      window.setCursorVisible(false)
      return Propagate.STOP
    }

    // Escape becomes the single byte 27 and Tab becomes "\t". A single printable character without
    // Control is sent as UTF-8, while control characters and keys without a code point go to the
    // encoder.
    val codes = when {
      key == Keys.escape -> byteArrayOf(27)
      key == Keys.tab -> "\t".toByteArray()
      character != null -> {
        when {
          character.length == 1 && !KeyboardModifiers.state.has(ModifierKey.CONTROL) -> {
            when {
              Character.isISOControl(character[0]) ->
                terminalKeyEncoder.getCode(key, KeyboardModifiers.state)
              useMacOptionAsMeta && KeyboardModifiers.state.has(ModifierKey.ALT_OPTION) -> {
                // Only Option (and possibly Shift) held: encode as Meta
                if (KeyboardModifiers.state.modifierKeys.none { it != ModifierKey.ALT_OPTION && it != ModifierKey.SHIFT }
                ) {
                  // For example, Option+Shift+key is sent through the encoder as Meta, but
                  // Option+Command+key falls through to the literal character.
                  terminalKeyEncoder.getCode(key, KeyboardModifiers.state)
                }
                else {
                  character.toByteArray(Charsets.UTF_8)
                }
              }
              else ->
                character.toByteArray(Charsets.UTF_8)
            }
          }
          else ->
            character.toByteArray(Charsets.UTF_8)
        }
      }
      else -> terminalKeyEncoder.getCode(key, KeyboardModifiers.state)
    }

    // The encoder can return null, and then the event continues to other handlers.
    if (codes != null) {
      input.trySend(Blob(codes))
      window.setCursorVisible(false)
      return Propagate.STOP
    }
    return Propagate.CONTINUE
  }
  else if (inputEvent is InputEvent.RawCharacterTyped) {
    // The cursor is hidden even when the character matches the composable text and nothing is
    // sent.
    window.setCursorVisible(false)
    val character = Character.toString(inputEvent.characterTyped.codePoint)
    if(composableText == character) {
      return Propagate.STOP
    }
    val codes = character.toByteArray(Charsets.UTF_8)
    input.trySend(Blob(codes))
    return Propagate.STOP
  }

  return Propagate.CONTINUE
}

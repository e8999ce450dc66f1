package elnovia.ui.events

import elnovia.model.Propagate
import elnovia.model.Trigger
import elnovia.windowManagement.api.ElementState
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.Key
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.codePoint
import elnovia.windowManagement.extensions.isModifierKey
import elnovia.windowManagement.extensions.key
import elnovia.windowManagement.extensions.windowKeyboardInputState
import fleet.compose.foundation.input.InputEvent
import kotlin.time.Duration

/**
 * Turns key presses into the chords of a keymap. Keystrokes that start a longer chord are held back until the
 * chord is complete, or until more than inputSequenceTimeout milliseconds pass between two of them; a chord
 * found in the keymap goes to the handler with its triggers, and when the handler stops it, the character the
 * key press would type is dropped.
 */
class InputStateMachine(
  private val keymap: Map<Chord, Set<Trigger>>,
  private val inputSequenceTimeout: Long,
) {
  private var pending: List<Input> = emptyList()
  private var lastInputMillis = 0L
  private var dropNextCharacter = false
  private val pressedKeys = HashSet<Key>()

  fun consumeKeyboardInput(
    event: Event<WindowEvent.KeyboardInput>,
    handler: (InputEvent.KeymapChord) -> Propagate,
  ): Propagate {
    val key = event.key
    if (event.windowKeyboardInputState == ElementState.Released) {
      pressedKeys.remove(key)
      return Propagate.CONTINUE
    }
    val holding = !pressedKeys.add(key)
    if (key.isModifierKey) return Propagate.CONTINUE
    dropNextCharacter = false
    if (event.timestamp - lastInputMillis > inputSequenceTimeout) pending = emptyList()
    lastInputMillis = event.timestamp
    val keystroke = Input.Keystroke(key, KeyboardModifiers.state)
    val result = step(pending + keystroke, holding, event, handler)
      ?: if (pending.isNotEmpty()) step(listOf(keystroke), holding, event, handler) else null
    if (result == null) pending = emptyList()
    return result ?: Propagate.CONTINUE
  }

  /** Handles the inputs made so far; null when they are no chord and start none. */
  private fun step(
    inputs: List<Input>,
    holding: Boolean,
    event: Event<WindowEvent.KeyboardInput>,
    handler: (InputEvent.KeymapChord) -> Propagate,
  ): Propagate? {
    val chord = Chord(inputs)
    val triggers = keymap[chord]
    if (triggers != null) {
      pending = emptyList()
      val result = handler(InputEvent.KeymapChord(chord, holding, triggers, event.codePoint, event))
      dropNextCharacter = result == Propagate.STOP
      return result
    }
    if (keymap.keys.any { it.inputs.size > inputs.size && it.startsWith(inputs) }) {
      pending = inputs
      dropNextCharacter = true
      return Propagate.STOP
    }
    return null
  }

  fun consumeReceivedCharacter(
    event: Event<WindowEvent.KeyTyped>,
    handler: (InputEvent.TextEntered) -> Propagate,
  ): Propagate {
    if (dropNextCharacter) {
      dropNextCharacter = false
      return Propagate.STOP
    }
    return handler(InputEvent.TextEntered(String(Character.toChars(event.codePoint)), event))
  }
}

/** The machine whose keystrokes of one chord may be at most [inputSequenceTimeout] apart. */
fun InputStateMachine(keymap: Map<Chord, Set<Trigger>>, inputSequenceTimeout: Duration): InputStateMachine =
  InputStateMachine(keymap, inputSequenceTimeout.inWholeMilliseconds)

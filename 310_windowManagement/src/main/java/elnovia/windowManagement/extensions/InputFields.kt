package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.PropertyPresence
import elnovia.windowManagement.api.Window

/** The value, or null when absent. */
fun <T> PropertyPresence<T>.getOrNull(): T? = (this as? PropertyPresence.Present<T>)?.value

/** The character the key press types, as a code point; null for keys that type nothing. */
@get:JvmName("keyboardInputCodePoint")
val Event<WindowEvent.KeyboardInput>.codePoint: Int? get() = data["character"] as Int?

@JvmName("getCodePointOf")
fun getCodePoint(event: Event<WindowEvent.KeyboardInput>): Int? = event.codePoint

/** The character typed, as a code point. */
@get:JvmName("keyTypedCodePoint")
val Event<WindowEvent.KeyTyped>.codePoint: Int get() = (data["character"] as Char).code

/** The event of the platform (AWT) the key press came from, if any. */
val Event<WindowEvent.KeyboardInput>.keyboardInputOriginalEvent: Any? get() = data["originalEvent"]

/** Whether the mouse cursor shows over the window (it hides while the user types). */
var Window.cursorVisible: Boolean
  get() = get(WindowPropertyKeys.cursorVisible) ?: true
  @JvmName("assignCursorVisible")
  set(value) { setCursorVisible(value) }

fun Window.setCursorVisible(visible: Boolean) {
  set(WindowPropertyKeys.cursorVisible, visible)
}

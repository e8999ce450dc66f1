package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.PropertyHolder.WritablePropertyKey
import elnovia.windowManagement.api.PropertyKey
import elnovia.windowManagement.api.PropertyPresence
import elnovia.windowManagement.api.Size
import elnovia.windowManagement.api.TextInputOperations
import elnovia.windowManagement.api.Window

/** The properties of a window; sizes and positions in logical pixels, positions on the desktop. */
object WindowPropertyKeys {
  val title: WritablePropertyKey<String, Window> = WritablePropertyKey("window.title")
  val size: WritablePropertyKey<Size, Window> = WritablePropertyKey("window.size")
  val contentSize: WritablePropertyKey<Size, Window> = WritablePropertyKey("window.contentSize")
  val minimumSize: WritablePropertyKey<Size, Window> = WritablePropertyKey("window.minimumSize")
  val maximumSize: WritablePropertyKey<Size, Window> = WritablePropertyKey("window.maximumSize")
  val position: WritablePropertyKey<Point, Window> = WritablePropertyKey("window.position")
  val contentPosition: WritablePropertyKey<Point, Window> = WritablePropertyKey("window.contentPosition")
  val screenRelativeContentPosition: PropertyKey<Point, Window> = PropertyKey("window.screenRelativeContentPosition")
  val devicePixelRatio: PropertyKey<Float, Window> = PropertyKey("window.devicePixelRatio")
  val visible: WritablePropertyKey<Boolean, Window> = WritablePropertyKey("window.visible")
  val resizable: WritablePropertyKey<Boolean, Window> = WritablePropertyKey("window.resizable")
  val fullScreen: WritablePropertyKey<Boolean, Window> = WritablePropertyKey("window.fullScreen")
  val minimized: WritablePropertyKey<Boolean, Window> = WritablePropertyKey("window.minimized")
  val maximized: WritablePropertyKey<Boolean, Window> = WritablePropertyKey("window.maximized")
  val focused: WritablePropertyKey<Boolean, Window> = WritablePropertyKey("window.focused")
  /** When the window last gained focus, in milliseconds. */
  val focusTimestamp: PropertyKey<Long, Window> = PropertyKey("window.focusTimestamp")
  val ownerId: WritablePropertyKey<Long, Window> = WritablePropertyKey("window.ownerId")
  val alwaysInFront: WritablePropertyKey<Boolean, Window> = WritablePropertyKey("window.alwaysInFront")
  val decorated: WritablePropertyKey<Boolean, Window> = WritablePropertyKey("window.decorated")
  val customTitleBarHeight: WritablePropertyKey<Float, Window> = WritablePropertyKey("window.customTitleBarHeight")
  val cursorVisible: WritablePropertyKey<Boolean, Window> = WritablePropertyKey("window.cursorVisible")
  /** The text input that typed text goes to: its id and operations, Absent when none. */
  val activeTextInput: WritablePropertyKey<PropertyPresence<Pair<Any, TextInputOperations>>, Window> =
    WritablePropertyKey("window.activeTextInput")
}

private fun <T> Window.required(key: PropertyKey<T, Window>): T =
  get(key) ?: throw UnsupportedOperationException("Window $windowId has no property ${key.name}")

var Window.title: String
  get() = required(WindowPropertyKeys.title)
  set(value) { set(WindowPropertyKeys.title, value).getOrThrow() }

var Window.size: Size
  get() = required(WindowPropertyKeys.size)
  set(value) { set(WindowPropertyKeys.size, value).getOrThrow() }

var Window.position: Point
  get() = required(WindowPropertyKeys.position)
  set(value) { set(WindowPropertyKeys.position, value).getOrThrow() }

var Window.focused: Boolean
  get() = required(WindowPropertyKeys.focused)
  set(value) { set(WindowPropertyKeys.focused, value).getOrThrow() }

var Window.maximized: Boolean
  get() = required(WindowPropertyKeys.maximized)
  set(value) { set(WindowPropertyKeys.maximized, value).getOrThrow() }

var Window.fullScreen: Boolean
  get() = required(WindowPropertyKeys.fullScreen)
  set(value) { set(WindowPropertyKeys.fullScreen, value).getOrThrow() }

/** Asks the desktop to focus this window. */
fun Window.requestFocus(): Result<Unit> = set(WindowPropertyKeys.focused, true)

/** The text input that typed text goes to, keyed by its owner and layer; null when none. */
@Suppress("UNCHECKED_CAST")
var Window.activeTextInput: Pair<Pair<Any, Int>, TextInputOperations>?
  get() = (get(WindowPropertyKeys.activeTextInput) as? PropertyPresence.Present)?.value as Pair<Pair<Any, Int>, TextInputOperations>?
  set(value) { set(WindowPropertyKeys.activeTextInput, PropertyPresence.ofNullable(value)).getOrThrow() }

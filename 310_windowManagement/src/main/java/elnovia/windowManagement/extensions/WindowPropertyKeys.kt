package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.AccessibilityNode
import elnovia.windowManagement.api.Cursor
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.PropertyHolder.WritablePropertyKey
import elnovia.windowManagement.api.PropertyKey
import elnovia.windowManagement.api.PropertyPresence
import elnovia.windowManagement.api.Screen
import elnovia.windowManagement.api.Size
import elnovia.windowManagement.api.TextInputOperations
import elnovia.windowManagement.api.Theme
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
  /** The id of the window this one belongs to (a dialog to its window), Absent for a window of its own. */
  val ownerId: WritablePropertyKey<PropertyPresence<String>, Window> = WritablePropertyKey("window.ownerId")
  val alwaysInFront: WritablePropertyKey<Boolean, Window> = WritablePropertyKey("window.alwaysInFront")
  val decorated: WritablePropertyKey<Boolean, Window> = WritablePropertyKey("window.decorated")
  val customTitleBarHeight: WritablePropertyKey<Float, Window> = WritablePropertyKey("window.customTitleBarHeight")
  val cursorVisible: WritablePropertyKey<Boolean, Window> = WritablePropertyKey("window.cursorVisible")
  /** The text input that typed text goes to: its id and operations, Absent when none. */
  val activeTextInput: WritablePropertyKey<PropertyPresence<Pair<Any, TextInputOperations>>, Window> =
    WritablePropertyKey("window.activeTextInput")
  /** The screen the window is on. */
  val screen: PropertyKey<Screen, Window> = PropertyKey("window.screen")
  /** The window's icons as encoded images (PNG), largest first. */
  val icons: WritablePropertyKey<List<ByteArray>, Window> = WritablePropertyKey("window.icons")
  /** The color shown before the first frame is drawn, as ARGB. */
  val backgroundColor: WritablePropertyKey<Int, Window> = WritablePropertyKey("window.backgroundColor")
  /** Whether the desktop draws the window's own parts light or dark. */
  val theme: WritablePropertyKey<Theme, Window> = WritablePropertyKey("window.theme")
  /** The mouse cursor shown over the window. */
  val cursor: WritablePropertyKey<Cursor, Window> = WritablePropertyKey("window.cursor")
  /** The root of the window's accessibility tree, Absent when the window gives none. */
  val accessibilityRoot: WritablePropertyKey<PropertyPresence<AccessibilityNode>, Window> =
    WritablePropertyKey("window.accessibilityRoot")
}

private fun <T> Window.required(key: PropertyKey<T, Window>): T =
  get(key) ?: throw UnsupportedOperationException("Window $windowId has no property ${key.name}")

var Window.title: String
  get() = required(WindowPropertyKeys.title)
  set(value) { set(WindowPropertyKeys.title, value).getOrThrow() }

var Window.size: Size
  get() = required(WindowPropertyKeys.size)
  set(value) { set(WindowPropertyKeys.size, value).getOrThrow() }

/** The size of the window's content: the window less its borders and title bar. */
var Window.contentSize: Size
  get() = required(WindowPropertyKeys.contentSize)
  set(value) { set(WindowPropertyKeys.contentSize, value).getOrThrow() }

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

package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.ElementState
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.Key
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.api.MouseButton
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.Size
import java.nio.file.Path

// The fields of the events made by the factories of WindowEvent, read from their data by name.

@Suppress("UNCHECKED_CAST")
private fun <T> Event<*>.field(name: String): T = data[name] as T

val Event<out WindowEvent>.windowId: Long get() = field("windowId")

/** The id of the window any event happened in, for events not known to be window events; null for events of no window. */
@get:JvmName("getWindowIdOrNull")
val Event<*>.windowId: Long? get() = data["windowId"] as? Long

@JvmName("getWindowIdOf")
fun Event<out WindowEvent>.getWindowId(): Long = windowId

fun Event<out WindowEvent>.getTimestamp(): Long = timestamp

val Event<WindowEvent.FocusChanged>.focused: Boolean get() = field("focused")

@get:JvmName("resizedSize")
val Event<WindowEvent.Resized>.size: Size get() = field("size")

@get:JvmName("resizedContentSize")
val Event<WindowEvent.Resized>.contentSize: Size get() = field("contentSize")

@get:JvmName("resizedMaximized")
val Event<WindowEvent.Resized>.maximized: Boolean get() = field("maximized")

@get:JvmName("fullScreenChangedFullScreen")
val Event<WindowEvent.FullScreenChanged>.fullScreen: Boolean get() = field("fullScreen")

val Event<WindowEvent.Moved>.windowMovedPosition: Point get() = field("position")

val Event<WindowEvent.DroppedFiles>.windowDroppedFilesFiles: List<Path> get() = field("files")

val Event<WindowEvent.KeyboardInput>.key: Key get() = field("key")

@JvmName("getKeyOf")
fun Event<WindowEvent.KeyboardInput>.getKey(): Key = key

val Event<WindowEvent.KeyboardInput>.windowKeyboardInputState: ElementState get() = field("state")

@JvmName("getWindowKeyboardInputStateOf")
fun Event<WindowEvent.KeyboardInput>.getWindowKeyboardInputState(): ElementState = windowKeyboardInputState

/** The modifiers held after the change. */
@get:JvmName("modifiersChangedState")
val Event<WindowEvent.ModifiersChanged>.state: ModifiersState get() = field("modifiers")

@get:JvmName("mouseInputState")
val Event<WindowEvent.MouseInput>.state: ElementState get() = field("state")

val Event<WindowEvent.MouseInput>.button: MouseButton get() = field("button")

val Event<WindowEvent.CursorMoved>.cursorMovedScreenRelativePosition: Point get() = field("screenPosition")

@JvmName("getCursorMovedScreenRelativePositionOf")
fun Event<WindowEvent.CursorMoved>.getCursorMovedScreenRelativePosition(): Point = cursorMovedScreenRelativePosition

package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.ElementState
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventType
import elnovia.windowManagement.api.Key
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.api.MouseButton
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.Size
import java.nio.file.Path

/** Events of a window; the companion object of each kind is its [EventType]. */
interface WindowEvent {
  interface CloseRequested : WindowEvent {
    companion object : EventType<CloseRequested>("window.closeRequested")
  }

  interface CursorEnteredWindow : WindowEvent {
    companion object : EventType<CursorEnteredWindow>("window.cursorEnteredWindow")
  }

  interface CursorLeftWindow : WindowEvent {
    companion object : EventType<CursorLeftWindow>("window.cursorLeftWindow")
  }

  interface CursorMoved : WindowEvent {
    companion object : EventType<CursorMoved>("window.cursorMoved")
  }

  interface DroppedFiles : WindowEvent {
    companion object : EventType<DroppedFiles>("window.droppedFiles")
  }

  interface FocusChanged : WindowEvent {
    companion object : EventType<FocusChanged>("window.focusChanged")
  }

  interface FullScreenChanged : WindowEvent {
    companion object : EventType<FullScreenChanged>("window.fullScreenChanged")
  }

  interface KeyTyped : WindowEvent {
    companion object : EventType<KeyTyped>("window.keyTyped")
  }

  interface KeyboardInput : WindowEvent {
    companion object : EventType<KeyboardInput>("window.keyboardInput")
  }

  interface ModifiersChanged : WindowEvent {
    companion object : EventType<ModifiersChanged>("window.modifiersChanged")
  }

  interface MouseInput : WindowEvent {
    companion object : EventType<MouseInput>("window.mouseInput")
  }

  interface MouseWheelTurned : WindowEvent {
    companion object : EventType<MouseWheelTurned>("window.mouseWheelTurned")
  }

  interface Moved : WindowEvent {
    companion object : EventType<Moved>("window.moved")
  }

  interface RedrawRequested : WindowEvent {
    companion object : EventType<RedrawRequested>("window.redrawRequested")
  }

  interface Resized : WindowEvent {
    companion object : EventType<Resized>("window.resized")
  }

  interface ScaleFactorChanged : WindowEvent {
    companion object : EventType<ScaleFactorChanged>("window.scaleFactorChanged")
  }

  interface VisibilityChanged : WindowEvent {
    companion object : EventType<VisibilityChanged>("window.visibilityChanged")
  }

  companion object {
    /** The kinds of all window events. */
    val WINDOW: List<EventType<out WindowEvent>> = listOf(CloseRequested, CursorEnteredWindow, CursorLeftWindow, CursorMoved, DroppedFiles, FocusChanged, FullScreenChanged, KeyTyped, KeyboardInput, ModifiersChanged, MouseInput, MouseWheelTurned, Moved, RedrawRequested, Resized, ScaleFactorChanged, VisibilityChanged)

    private fun <T : WindowEvent> event(type: EventType<T>, windowId: Long, vararg data: Pair<String, Any?>, timeMs: Long = System.currentTimeMillis()): Event<T> =
      Event(type, mapOf("windowId" to windowId, *data), timeMs)

    private fun pointerData(
      positionRelativeToClientBounds: Point,
      positionInScreenCoordinates: Point,
      pressedMouseButtons: Set<MouseButton>,
      keyboardModifiersState: ModifiersState,
      awtEvent: Any?,
    ): Array<Pair<String, Any?>> = arrayOf(
      "position" to positionRelativeToClientBounds,
      "screenPosition" to positionInScreenCoordinates,
      "buttons" to pressedMouseButtons,
      "modifiers" to keyboardModifiersState,
      "originalEvent" to awtEvent,
    )

    fun closeRequested(windowId: Long): Event<CloseRequested> = event(CloseRequested, windowId)

    fun focusChanged(windowId: Long, isFocused: Boolean): Event<FocusChanged> = event(FocusChanged, windowId, "focused" to isFocused)

    fun moved(windowId: Long, newPosition: Point): Event<Moved> = event(Moved, windowId, "position" to newPosition)

    fun resized(windowId: Long, outerSize: Size, innerSize: Size, isMaximized: Boolean): Event<Resized> =
      event(Resized, windowId, "size" to outerSize, "contentSize" to innerSize, "maximized" to isMaximized)

    fun visibilityChanged(windowId: Long, isVisible: Boolean): Event<VisibilityChanged> = event(VisibilityChanged, windowId, "visible" to isVisible)

    fun fullScreenChanged(windowId: Long, isFullScreen: Boolean): Event<FullScreenChanged> = event(FullScreenChanged, windowId, "fullScreen" to isFullScreen)

    fun scaleFactorChanged(windowId: Long, scaleFactor: Float, newSize: Size): Event<ScaleFactorChanged> =
      event(ScaleFactorChanged, windowId, "scaleFactor" to scaleFactor, "size" to newSize)

    fun redrawRequested(windowId: Long): Event<RedrawRequested> = event(RedrawRequested, windowId)

    fun droppedFiles(windowId: Long, files: List<Path>): Event<DroppedFiles> = event(DroppedFiles, windowId, "files" to files)

    fun modifiersChanged(windowId: Long, modifiers: ModifiersState, timeMs: Long = System.currentTimeMillis()): Event<ModifiersChanged> =
      event(ModifiersChanged, windowId, "modifiers" to modifiers, timeMs = timeMs)

    fun keyboardInput(windowId: Long, key: Key, elementState: ElementState, character: Int?, originalEvent: Any?, timeMs: Long = System.currentTimeMillis()): Event<KeyboardInput> =
      event(KeyboardInput, windowId, "key" to key, "state" to elementState, "character" to character, "originalEvent" to originalEvent, timeMs = timeMs)

    fun keyTyped(windowId: Long, key: Char, originalEvent: Any?, timeMs: Long = System.currentTimeMillis()): Event<KeyTyped> =
      event(KeyTyped, windowId, "character" to key, "originalEvent" to originalEvent, timeMs = timeMs)

    fun cursorEnteredWindow(windowId: Long, positionRelativeToClientBounds: Point, positionInScreenCoordinates: Point, pressedMouseButtons: Set<MouseButton>, keyboardModifiersState: ModifiersState): Event<CursorEnteredWindow> =
      event(CursorEnteredWindow, windowId, *pointerData(positionRelativeToClientBounds, positionInScreenCoordinates, pressedMouseButtons, keyboardModifiersState, null))

    fun cursorLeftWindow(windowId: Long, positionRelativeToClientBounds: Point, positionInScreenCoordinates: Point, pressedMouseButtons: Set<MouseButton>, keyboardModifiersState: ModifiersState): Event<CursorLeftWindow> =
      event(CursorLeftWindow, windowId, *pointerData(positionRelativeToClientBounds, positionInScreenCoordinates, pressedMouseButtons, keyboardModifiersState, null))

    fun cursorMoved(windowId: Long, positionRelativeToClientBounds: Point, positionInScreenCoordinates: Point, pressedMouseButtons: Set<MouseButton>, keyboardModifiersState: ModifiersState, awtEvent: Any? = null): Event<CursorMoved> =
      event(CursorMoved, windowId, *pointerData(positionRelativeToClientBounds, positionInScreenCoordinates, pressedMouseButtons, keyboardModifiersState, awtEvent))

    fun mouseInput(windowId: Long, positionRelativeToClientBounds: Point, positionInScreenCoordinates: Point, elementState: ElementState, button: MouseButton, pressedMouseButtons: Set<MouseButton>, keyboardModifiersState: ModifiersState, awtEvent: Any? = null): Event<MouseInput> =
      event(MouseInput, windowId, "state" to elementState, "button" to button, *pointerData(positionRelativeToClientBounds, positionInScreenCoordinates, pressedMouseButtons, keyboardModifiersState, awtEvent))

    fun mouseWheelTurned(windowId: Long, positionRelativeToClientBounds: Point, positionInScreenCoordinates: Point, delta: Point, pressedMouseButtons: Set<MouseButton>, keyboardModifiersState: ModifiersState, awtEvent: Any? = null): Event<MouseWheelTurned> =
      event(MouseWheelTurned, windowId, "delta" to delta, *pointerData(positionRelativeToClientBounds, positionInScreenCoordinates, pressedMouseButtons, keyboardModifiersState, awtEvent))
  }
}

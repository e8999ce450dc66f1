package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.EventType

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
  }
}

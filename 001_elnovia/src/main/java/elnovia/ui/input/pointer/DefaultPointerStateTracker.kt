/*
 * Turns window events into Compose pointer input events while tracking the pointer's last known
 * position, buttons, keyboard modifiers and whether it is inside the window.
 * updateStateAndSendPointerInputEvents snapshots the old state, updates it through
 * updateStateAndGetPrimaryPointerEventType, and may send a synthetic move and synthetic press or
 * release events before the primary event. Every sendEvent result is added into one ProcessResult.
 * sendPointerInputEventWithCurrentStateIfNecessary replays the stored state only after an Enter
 * has been seen and both positions are known.
 */
package elnovia.ui.input.pointer

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerButtons
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputEvent
import androidx.compose.ui.input.pointer.PointerKeyboardModifiers
import androidx.compose.ui.node.InternalCoreApi
import elnovia.ui.core.toOffset
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.letIfIs
import elnovia.windowManagement.extensions.*

/**
 * Converts window events into [PointerInputEvent]s and keeps track of the pointer's
 * current [position], [buttons] and [keyboardModifiers].
 *
 * @param sendEvent Receives every produced [PointerInputEvent].
 */
@ExperimentalComposeUiApi
@InternalCoreApi
class DefaultPointerStateTracker(
  private val sendEvent: (PointerInputEvent) -> ProcessResult
) {

  // Only CursorEnteredWindow and CursorLeftWindow change this flag. It starts false, so nothing is
  // replayed before the first Enter.
  private var pointerInWindow = false
  // Stays null until an event that carries a position arrives. pointerInputEventWithCurrentState
  // dereferences it with !!, so it must be set before that method is called.
  internal var position: Offset? = null
    private set
  internal var positionOnScreen: Offset? = null
    private set
  internal var buttons: PointerButtons = elnovia.ui.input.pointer.PointerButtons()
    private set
  internal var keyboardModifiers: PointerKeyboardModifiers = elnovia.ui.input.pointer.PointerKeyboardModifiers()
    private set

  fun updateStateAndSendPointerInputEvents(windowEvent: Event<WindowEvent>, devicePixelRatio: Double): ProcessResult {
    // The old state is captured first because the update overwrites these fields. The comparisons
    // below need both the old and the new values.
    val previousPosition = position
    val previousPositionOnScreen = positionOnScreen
    val previousButtons = buttons
    val previousPointerInWindow = pointerInWindow
    // Starts at zero, and each sendEvent result is added to it with +=.
    var processResult = ProcessResult(0)
    val updateResult = updateStateAndGetPrimaryPointerEventType(windowEvent, devicePixelRatio)
    // A null result means the event was ModifiersChanged or not a pointer event. No event is sent
    // in that case, although the modifiers may still have changed.
    if (updateResult != null) {
      val primaryEventType = updateResult.first
      val nativeEvent = updateResult.second
      // The pointer moved as part of a non-move event: report the move first
      if ((previousPosition != position || previousPositionOnScreen != positionOnScreen) &&
        primaryEventType != PointerEventType.Move && primaryEventType != PointerEventType.Enter && primaryEventType != PointerEventType.Exit) {
        // The synthetic move uses previousButtons, so a button change shows up only in the later
        // events. For example, a press at a new spot sends Move with the old buttons and then
        // Press.
        processResult += sendEvent(mousePointerInputEvent(
          type = PointerEventType.Move,
          uptime = windowEvent.timestamp,
          positionOnScreen = positionOnScreen!!,
          position = position!!,
          buttons = previousButtons,
          scrollDelta = Offset.Zero,
          keyboardModifiers = keyboardModifiers,
          button = null,
          nativeEvent = nativeEvent
        ))
      }
      // Buttons changed without a press or release event: report each change separately
      if (previousButtons != buttons && pointerInWindow && previousPointerInWindow &&
        primaryEventType != PointerEventType.Press && primaryEventType != PointerEventType.Release) {
        // Both in-window checks skip this block on an Enter (previously outside) and on an Exit
        // (now outside). A single event can yield several press or release events, one for each
        // changed button.
        forEachPressOrReleaseTo(previousButtons, buttons) { pressOrRelease, changedButton ->
          processResult += sendEvent(mousePointerInputEvent(
            type = pressOrRelease,
            uptime = windowEvent.timestamp,
            positionOnScreen = positionOnScreen!!,
            position = position!!,
            buttons = buttons,
            scrollDelta = Offset.Zero,
            keyboardModifiers = keyboardModifiers,
            button = changedButton,
            nativeEvent = nativeEvent
          ))
        }
      }
      // The primary event always comes last. Only MouseWheelTurned supplies a scroll delta, and
      // only MouseInput supplies a button.
      processResult += sendEvent(pointerInputEventWithCurrentState(
        eventType = primaryEventType,
        uptime = windowEvent.timestamp,
        scrollDelta = windowEvent.letIfIs(WindowEvent.MouseWheelTurned) { it.delta.toOffset(devicePixelRatio) } ?: Offset.Zero,
        nativeEvent = nativeEvent,
        button = windowEvent.letIfIs(WindowEvent.MouseInput, DefaultPointerStateTrackerUpdateStateAndSendPointerInputEventsClosure1x3)
      ))
    }
    // Holds the sum of up to three kinds of sends, or zero if none were made.
    return processResult
  }

  fun sendPointerInputEventWithCurrentStateIfNecessary(
    type: PointerEventType,
    /**
     * Defaults to the current value of `System.currentTimeMillis()`.
     */
    uptime: Long = System.currentTimeMillis(),
    /**
     * Currently only applicable if [type] is [PointerEventType.Scroll].
     */
    scrollDelta: Offset = Offset.Zero,
    nativeEvent: Any? = null,
    button: PointerButton? = null
  ): ProcessResult =
    if (pointerInWindow && position != null && positionOnScreen != null) {
      // The guard ensures the !! dereferences in pointerInputEventWithCurrentState cannot throw on
      // this path.
      sendEvent(
        pointerInputEventWithCurrentState(
          type,
          uptime,
          scrollDelta,
          nativeEvent,
          button
        )
      )
    } else {
      // Nothing is sent, and a zero result is returned.
      ProcessResult(0)
    }

  // The elvis chain tries each event type in turn, and the first match wins. Every branch except
  // ModifiersChanged rewrites position, positionOnScreen, buttons and keyboardModifiers, so a
  // non-null result guarantees both positions are set.
  private fun updateStateAndGetPrimaryPointerEventType(
    windowEvent: Event<WindowEvent>,
    devicePixelRatio: Double
  ): Pair<PointerEventType, Any?>? =
    windowEvent.letIfIs(WindowEvent.MouseInput) {
      // Coordinates are converted with devicePixelRatio, so the stored offsets are in the units
      // toOffset produces for that ratio.
      position = it.position.toOffset(devicePixelRatio)
      positionOnScreen = it.screenRelativePosition.toOffset(devicePixelRatio)
      buttons = it.pressedButtons.toPointerButtons()
      keyboardModifiers = it.keyboardModifiers.toPointerKeyboardModifiers()
      // The event type comes from the input's state, and the original event is passed on as the
      // native event.
      it.state.toPointerEventType() to it.originalEvent
    } ?: windowEvent.letIfIs(WindowEvent.CursorMoved) {
      position = it.position.toOffset(devicePixelRatio)
      positionOnScreen = it.screenRelativePosition.toOffset(devicePixelRatio)
      buttons = it.pressedButtons.toPointerButtons()
      keyboardModifiers = it.keyboardModifiers.toPointerKeyboardModifiers()
      PointerEventType.Move to it.originalEvent
    } ?: windowEvent.letIfIs(WindowEvent.CursorEnteredWindow) {
      pointerInWindow = true
      position = it.position.toOffset(devicePixelRatio)
      positionOnScreen = it.screenRelativePosition.toOffset(devicePixelRatio)
      buttons = it.pressedButtons.toPointerButtons()
      keyboardModifiers = it.keyboardModifiers.toPointerKeyboardModifiers()
      // Enter and Exit carry no native event.
      PointerEventType.Enter to null
    } ?: windowEvent.letIfIs(WindowEvent.CursorLeftWindow) {
      pointerInWindow = false
      position = it.position.toOffset(devicePixelRatio)
      positionOnScreen = it.screenRelativePosition.toOffset(devicePixelRatio)
      buttons = it.pressedButtons.toPointerButtons()
      keyboardModifiers = it.keyboardModifiers.toPointerKeyboardModifiers()
      PointerEventType.Exit to null
    } ?: windowEvent.letIfIs(WindowEvent.MouseWheelTurned) {
      position = it.position.toOffset(devicePixelRatio)
      positionOnScreen = it.screenRelativePosition.toOffset(devicePixelRatio)
      buttons = it.pressedButtons.toPointerButtons()
      keyboardModifiers = it.keyboardModifiers.toPointerKeyboardModifiers()
      PointerEventType.Scroll to it.originalEvent
    } ?: windowEvent.letIfIs(WindowEvent.ModifiersChanged) {
      // Only the modifiers change here. Returning null sends nothing now, and the new modifiers
      // ride along on the next event that is sent.
      keyboardModifiers = it.state.toPointerKeyboardModifiers()
      null
    }

  // Builds an event from the stored fields and zeroes scrollDelta for any non-scroll type. It
  // throws if either position is still null.
  private fun pointerInputEventWithCurrentState(
    eventType: PointerEventType,
    uptime: Long,
    /**
     * Currently only applicable if [eventType] is [PointerEventType.Scroll].
     */
    scrollDelta: Offset,
    nativeEvent: Any?,
    button: PointerButton?
  ): PointerInputEvent {
    val positionOnScreen = positionOnScreen!!
    val position = position!!
    return mousePointerInputEvent(
      type = eventType,
      uptime = uptime,
      positionOnScreen = positionOnScreen,
      position = position,
      buttons = buttons,
      scrollDelta = if (eventType == PointerEventType.Scroll) scrollDelta else Offset.Zero,
      keyboardModifiers = keyboardModifiers,
      button = button,
      nativeEvent = nativeEvent
    )
  }
}

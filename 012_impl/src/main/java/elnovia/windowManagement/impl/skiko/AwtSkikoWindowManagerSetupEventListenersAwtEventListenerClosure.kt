/*
 * Turns each raw AWT event into window-manager events and dispatches them. Mouse and key events
 * are mapped using state kept in shared atomic references, which is read and then replaced on each
 * event. Focus events only pull keyboard focus back to the Skiko canvas and yield no events.
 * Window and component events are decoded directly. Each resulting event first marks cached window
 * properties stale and then is emitted, and the handler results decide whether the AWT event is
 * consumed and whether to beep.
 */
package elnovia.windowManagement.impl.skiko

import java.awt.AWTEvent
import java.awt.event.ComponentEvent
import java.awt.event.FocusEvent
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import java.awt.event.MouseEvent
import java.util.concurrent.atomic.AtomicReference
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.MouseButton
import elnovia.windowManagement.api.letIfIs
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.WindowPropertyKeys
import elnovia.windowManagement.extensions.beep
import elnovia.windowManagement.extensions.windowId
import elnovia.windowManagement.impl.skiko.keyboard.KeyEventProcessingState

/**
 * All three references must hold a value before the first event arrives, because invoke
 * dereferences them with !!.
 */
internal class AwtSkikoWindowManagerSetupEventListenersAwtEventListenerClosure(
  private val pressedMouseButtons: AtomicReference<Set<MouseButton>?>,
  private val keyEventProcessingState: AtomicReference<KeyEventProcessingState?>,
  private val unhandledEventDetectionState: AtomicReference<UnhandledEventDetectionState?>
) : (AWTEvent) -> Unit {

  /**
   * Calls updateEdt first, so the manager's event-thread record is refreshed before any mapping or
   * emitting runs.
   */
  override operator fun invoke(event: AWTEvent): Unit {
    AwtSkikoWindowManager.updateEdt()

    if (AwtSkikoWindowManager.logger.isTraceEnabled) {
      AwtSkikoWindowManager.logger.trace("Received AWT event $event")
    }
    val events: List<Event<*>> = when {
      event is MouseEvent -> {
        // Mapping needs the buttons held before this event; the set returned for after the event
        // replaces it, so a press followed by a release of the same button ends with that button
        // gone from the set.
        val (mouseEvents, pressedMouseButtonsAfterEvent) = eventsAndPressedMouseButtonsAfter(event, pressedMouseButtons.get()!!)
        pressedMouseButtons.set(pressedMouseButtonsAfterEvent)
        mouseEvents
      }
      event is KeyEvent -> {
        // Key mapping is a pure step: it returns events plus a successor state, and the reference
        // is swapped only after the call returns.
        val (keyboardEvents, keyEventProcessingStateAfterEvent) = keyEventProcessingState.get()!!.eventsAndNewStateFor(event, AwtSkikoWindowManager.useKeyCodesFromModifierLayers)
        keyEventProcessingState.set(keyEventProcessingStateAfterEvent)
        keyboardEvents
      }
      // A window event that does not decode to anything becomes an empty list rather than a null
      // entry.
      event is java.awt.event.WindowEvent -> listOfNotNull(event.decodeWindowEvent())
      event is FocusEvent -> {
        val targetWindow = AwtSkikoWindowManager.targetWindowForEvent(event)
        // Focus changes on components outside any managed window are ignored.
        if (targetWindow != null) {
          // Return focus to the Skiko canvas when a permanent focus change takes it away
          if (!event.isTemporary && (event.id == FocusEvent.FOCUS_LOST && event.component == targetWindow.layer.canvas
            || event.id == FocusEvent.FOCUS_GAINED && event.component != targetWindow.layer.canvas)
          ) {
            // Permanent focus leaving the canvas, or landing on another component, is treated as
            // an error and logged with its cause.
            targetWindow.layer.canvas.requestFocusInWindow()
            AwtSkikoWindowManager.logger.error { "Skiko canvas lost focus because of ${event.cause}" }
          }
        }
        emptyList()
      }
      // Checked after the focus and window branches, because those event types are also
      // ComponentEvents and would otherwise be caught here.
      event is ComponentEvent -> listOfNotNull(event.decodeComponentEvent())
      else -> emptyList()
    }
    for (e in events) {
      // FocusChanged events are also passed to a closure that holds the keyboard state reference.
      e.letIfIs(WindowEvent.FocusChanged, AwtSkikoWindowManagerSetupEventListenersAwtEventListenerClosure1x2x1(keyEventProcessingState))
      // Events without a matching live window skip property invalidation but are still emitted
      // below.
      AwtSkikoWindowManager.windowsById[e.windowId]?.let { window ->
        when (e.identifier) {
          WindowEvent.Resized.identifier -> {
            // Lays out the frame again for the new size before the size-related properties are
            // marked stale.
            window.jFrame.validate()
            window.invalidate(WindowPropertyKeys.size)
            window.invalidate(WindowPropertyKeys.contentSize)
            window.invalidate(WindowPropertyKeys.maximized)

          }
          WindowEvent.Moved.identifier -> {
            window.invalidate(WindowPropertyKeys.position)
            window.invalidate(WindowPropertyKeys.screenRelativeContentPosition)
            window.invalidate(WindowPropertyKeys.maximized)

          }
          WindowEvent.FullScreenChanged.identifier -> {
            window.invalidate(WindowPropertyKeys.fullScreen)
          }
          WindowEvent.ScaleFactorChanged.identifier -> {
            window.invalidate(WindowPropertyKeys.devicePixelRatio)
            window.invalidate(WindowPropertyKeys.contentPosition)
          }
          WindowEvent.VisibilityChanged.identifier -> {
            window.invalidate(WindowPropertyKeys.visible)
          }
          WindowEvent.FocusChanged.identifier -> {
            window.invalidate(WindowPropertyKeys.focused)
            // Stamped on every focus change, whether focus was gained or lost.
            window.focusTimestamp = System.currentTimeMillis()
            window.invalidate(WindowPropertyKeys.focusTimestamp)
          }
        }
      }
    }

    if (AwtSkikoWindowManager.logger.isTraceEnabled) {
      AwtSkikoWindowManager.logger.trace("Mapped incoming AWT event to $events")
    }
    if (events.isNotEmpty()) {
      // Each keyboard event's handler result is passed, together with the keyboard state, to a
      // closure right after that event is emitted.
      val eventHandlerResults: List<EventHandlerResult> = events.map { e ->
        AwtSkikoWindowManager.emitEvent(e).also { result ->
          e.letIfIs(WindowEvent.KeyboardInput, AwtSkikoWindowManagerSetupEventListenersAwtEventListenerResultsClosure1x1x1x1(keyEventProcessingState, result))
        }
      }

      if (AwtSkikoWindowManager.logger.isTraceEnabled) {
        AwtSkikoWindowManager.logger.trace("Received $eventHandlerResults from handling events")
      }
      // One Handled result is enough: an AWT key press mapped to two events with only the second
      // handled is still consumed.
      val handled = eventHandlerResults.any { it == EventHandlerResult.Handled }
      if (handled && event is InputEvent) {
        event.consume()
      }
      // Beep detection reads the keyboard state after the emit closures have run, and is reached
      // only when the AWT event produced at least one event.
      val (beep, newState) = unhandledEventDetectionState.get()!!.shouldBeepAndNewStateAfter(event, keyEventProcessingState.get()!!, AwtSkikoWindowManager.useKeyCodesFromModifierLayers, AwtSkikoWindowManager.shouldBeepForUnhandledEvent)
      if (beep) {
        if (AwtSkikoWindowManager.logger.isDebugEnabled) {
          AwtSkikoWindowManager.logger.debug("Beeping for $event")
        }
        AwtSkikoWindowManager.beep()
      }
      // The new detection state is stored whether or not a beep happened.
      unhandledEventDetectionState.set(newState)
    }
  }
}

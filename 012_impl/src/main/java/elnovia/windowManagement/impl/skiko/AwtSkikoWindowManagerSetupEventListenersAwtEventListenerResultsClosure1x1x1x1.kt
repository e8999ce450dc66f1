package elnovia.windowManagement.impl.skiko

import java.util.concurrent.atomic.AtomicReference

import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.impl.skiko.keyboard.KeyEventProcessingState

/**
 * Records in the keyboard state how a keyboard input event was handled, so that the typing AWT sends for a
 * handled press afterwards is skipped.
 */
internal class AwtSkikoWindowManagerSetupEventListenersAwtEventListenerResultsClosure1x1x1x1(
  private val keyEventProcessingState: AtomicReference<KeyEventProcessingState?>,
  private val result: EventHandlerResult,
) : (Event<WindowEvent.KeyboardInput>) -> Unit {
  override fun invoke(event: Event<WindowEvent.KeyboardInput>) {
    keyEventProcessingState.updateAndGet { state -> state?.afterProcessedKeyboardInputEvent(event, result) }
  }
}

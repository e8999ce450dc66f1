package elnovia.windowManagement.impl.skiko

import java.util.concurrent.atomic.AtomicReference

import elnovia.windowManagement.api.Event
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.impl.skiko.keyboard.KeyEventProcessingState
import elnovia.windowManagement.impl.skiko.windows.AltGrDetectionState

/**
 * On a focus change of a window the keyboard state starts over: keys held or let go while another window had the
 * focus are not seen, so the latest modifiers and a pending typed code point are forgotten (AltGr detection stays
 * on where it was on, from a fresh state).
 */
internal class AwtSkikoWindowManagerSetupEventListenersAwtEventListenerClosure1x2x1(
  private val keyEventProcessingState: AtomicReference<KeyEventProcessingState?>,
) : (Event<WindowEvent.FocusChanged>) -> Unit {
  override fun invoke(event: Event<WindowEvent.FocusChanged>) {
    keyEventProcessingState.updateAndGet { state ->
      KeyEventProcessingState(windowsAltGrDetectionState = state?.windowsAltGrDetectionState?.let { AltGrDetectionState() })
    }
  }
}

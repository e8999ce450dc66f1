package elnovia.windowManagement.impl.skiko

internal class AwtSkikoWindowCommandExecutorClosure1x5(
  private val window: AwtSkikoWindow
) : (Unit) -> Unit {
  override fun invoke(@Suppress("UNUSED_PARAMETER") it: Unit): Unit {
    // The frame itself takes no focus; the layer gets it, inside the frame brought to the front.
    window.jFrame.toFront()
    window.layer.requestFocusInWindow()
  }
}

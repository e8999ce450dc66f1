package elnovia.windowManagement.impl.skiko

internal class AwtSkikoWindowCommandExecutorClosure1x13(
  private val window: AwtSkikoWindow
) : (Unit) -> Unit {
  override fun invoke(@Suppress("UNUSED_PARAMETER") it: Unit): Unit {
    // Without a custom title bar the desktop's own title bar is not over the content: nothing to prevent.
    window.customTitleBar?.forceHitTest(true)
  }
}

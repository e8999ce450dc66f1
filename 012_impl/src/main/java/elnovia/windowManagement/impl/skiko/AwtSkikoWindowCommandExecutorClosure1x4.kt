package elnovia.windowManagement.impl.skiko

internal class AwtSkikoWindowCommandExecutorClosure1x4(
  private val window: AwtSkikoWindow
) : (Unit) -> Unit {
  override fun invoke(@Suppress("UNUSED_PARAMETER") it: Unit): Unit {
    if (window.isDestroyed) return
    window.isDestroyed = true
    AwtSkikoWindowManager.windowsById.remove(window.windowId)
    window.layer.dispose()
    window.jFrame.dispose()
    window.onDestroy()
  }
}

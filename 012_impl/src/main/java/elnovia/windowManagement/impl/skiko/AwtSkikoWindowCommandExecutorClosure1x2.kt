package elnovia.windowManagement.impl.skiko

internal class AwtSkikoWindowCommandExecutorClosure1x2(
  private val window: AwtSkikoWindow
) : (Unit) -> Unit {
  override fun invoke(@Suppress("UNUSED_PARAMETER") it: Unit): Unit {
    if (!window.isDestroyed) {
      window.layer.needRedraw()
    }
  }
}

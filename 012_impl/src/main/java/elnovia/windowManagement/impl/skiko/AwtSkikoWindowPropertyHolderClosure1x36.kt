package elnovia.windowManagement.impl.skiko

internal class AwtSkikoWindowPropertyHolderClosure1x36(private val window: AwtSkikoWindow) : (Boolean) -> Unit {
  override fun invoke(it: Boolean) {
    window.jFrame.isAlwaysOnTop = it
  }
}

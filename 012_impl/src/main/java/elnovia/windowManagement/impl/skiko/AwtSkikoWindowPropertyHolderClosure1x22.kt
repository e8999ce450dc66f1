package elnovia.windowManagement.impl.skiko

internal class AwtSkikoWindowPropertyHolderClosure1x22(private val window: AwtSkikoWindow) : (Boolean) -> Unit {
  override fun invoke(it: Boolean) {
    window.jFrame.isVisible = it
  }
}

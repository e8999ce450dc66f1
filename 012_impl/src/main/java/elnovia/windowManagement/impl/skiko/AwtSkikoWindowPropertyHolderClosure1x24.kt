package elnovia.windowManagement.impl.skiko

internal class AwtSkikoWindowPropertyHolderClosure1x24(private val window: AwtSkikoWindow) : (Boolean) -> Unit {
  override fun invoke(it: Boolean) {
    window.jFrame.isResizable = it
  }
}

package elnovia.windowManagement.impl.skiko

internal class AwtSkikoWindowPropertyHolderClosure1x23(private val window: AwtSkikoWindow) : () -> Boolean {
  override fun invoke(): Boolean = window.jFrame.isResizable
}

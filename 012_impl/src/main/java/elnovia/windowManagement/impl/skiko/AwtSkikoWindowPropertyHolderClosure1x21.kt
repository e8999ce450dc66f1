package elnovia.windowManagement.impl.skiko

internal class AwtSkikoWindowPropertyHolderClosure1x21(private val window: AwtSkikoWindow) : () -> Boolean {
  override fun invoke(): Boolean = window.jFrame.isVisible
}

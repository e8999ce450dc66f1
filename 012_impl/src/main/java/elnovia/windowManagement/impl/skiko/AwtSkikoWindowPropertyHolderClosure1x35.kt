package elnovia.windowManagement.impl.skiko

internal class AwtSkikoWindowPropertyHolderClosure1x35(private val window: AwtSkikoWindow) : () -> Boolean {
  override fun invoke(): Boolean = window.jFrame.isAlwaysOnTop
}

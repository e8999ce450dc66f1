package elnovia.windowManagement.impl.skiko

internal class AwtSkikoWindowPropertyHolderClosure1x46(private val window: AwtSkikoWindow) : () -> Boolean {
  override fun invoke(): Boolean = window.jFrame.cursor != emptyCursor
}

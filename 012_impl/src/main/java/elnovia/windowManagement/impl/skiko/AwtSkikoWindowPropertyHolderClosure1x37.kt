package elnovia.windowManagement.impl.skiko

internal class AwtSkikoWindowPropertyHolderClosure1x37(private val window: AwtSkikoWindow) : () -> Boolean {
  override fun invoke(): Boolean = window.decorated
}

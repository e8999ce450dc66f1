package elnovia.windowManagement.impl.skiko

internal class AwtSkikoWindowPropertyHolderClosure1x1(private val window: AwtSkikoWindow) : () -> String {
  override fun invoke(): String = window.jFrame.title ?: ""
}

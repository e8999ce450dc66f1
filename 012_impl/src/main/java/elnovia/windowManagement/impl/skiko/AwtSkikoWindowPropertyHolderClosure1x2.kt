package elnovia.windowManagement.impl.skiko

internal class AwtSkikoWindowPropertyHolderClosure1x2(private val window: AwtSkikoWindow) : (String) -> Unit {
  override fun invoke(it: String) {
    window.jFrame.title = it
  }
}

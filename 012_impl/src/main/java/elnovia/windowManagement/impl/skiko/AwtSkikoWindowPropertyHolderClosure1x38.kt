package elnovia.windowManagement.impl.skiko

internal class AwtSkikoWindowPropertyHolderClosure1x38(private val window: AwtSkikoWindow) : (Boolean) -> Unit {
  override fun invoke(it: Boolean) {
    window.decorated = it
    // The decoration of a frame can only change while it is not displayable.
    if (window.jFrame.isUndecorated == it) {
      val wasVisible = window.jFrame.isVisible
      if (window.jFrame.isDisplayable) window.jFrame.dispose()
      window.jFrame.isUndecorated = !it
      window.jFrame.isVisible = wasVisible
    }
  }
}

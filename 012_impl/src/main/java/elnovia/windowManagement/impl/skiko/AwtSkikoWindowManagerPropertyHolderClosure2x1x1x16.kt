package elnovia.windowManagement.impl.skiko

/** Whether an unhandled key press beeps. */
internal object AwtSkikoWindowManagerPropertyHolderClosure2x1x1x16 : () -> Boolean {
  override fun invoke(): Boolean = AwtSkikoWindowManager.shouldBeepForUnhandledEvent
}

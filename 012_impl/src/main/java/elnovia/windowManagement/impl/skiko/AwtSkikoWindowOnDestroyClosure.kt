package elnovia.windowManagement.impl.skiko

/** What a window does when destroyed until its owner sets something else: nothing. */
internal object AwtSkikoWindowOnDestroyClosure : () -> Unit {
  override fun invoke() {}
}

package elnovia.windowManagement.impl.skiko

/** The name of the window manager. */
internal object AwtSkikoWindowManagerPropertyHolderClosure2x1x1x1 : () -> String {
  override fun invoke(): String = "AwtSkiko"
}

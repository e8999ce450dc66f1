package elnovia.windowManagement.impl.skiko

/** The dock icon path last asked for; null when none was. */
internal object AwtSkikoWindowManagerPropertyHolderClosure2x1x1x8 : () -> String? {
  override fun invoke(): String? = AwtSkikoWindowManager.dockIconPath
}

package elnovia.windowManagement.impl.skiko

/** The badge text last asked for on the dock or taskbar icon; null when there is none. */
internal object AwtSkikoWindowManagerPropertyHolderClosure2x1x1x10 : () -> String? {
  override fun invoke(): String? = AwtSkikoWindowManager.dockBadge
}

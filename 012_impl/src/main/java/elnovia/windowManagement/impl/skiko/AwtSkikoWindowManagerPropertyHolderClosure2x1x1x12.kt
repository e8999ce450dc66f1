package elnovia.windowManagement.impl.skiko

/** The progress last shown on the dock or taskbar icon; null when there is none. */
internal object AwtSkikoWindowManagerPropertyHolderClosure2x1x1x12 : () -> Double? {
  override fun invoke(): Double? = AwtSkikoWindowManager.dockProgress
}

package elnovia.windowManagement.impl.skiko

/** The height of the custom title bar, 0 when the window has none. */
internal class AwtSkikoWindowPropertyHolderClosure1x39(private val window: AwtSkikoWindow) : () -> Float {
  override fun invoke(): Float = window.customTitleBar?.height ?: 0f
}

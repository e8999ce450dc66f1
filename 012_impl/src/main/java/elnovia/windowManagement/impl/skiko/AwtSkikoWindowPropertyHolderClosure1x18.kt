package elnovia.windowManagement.impl.skiko

/** The background as ARGB. */
internal class AwtSkikoWindowPropertyHolderClosure1x18(private val window: AwtSkikoWindow) : () -> Int {
  override fun invoke(): Int = window.jFrame.background.rgb
}

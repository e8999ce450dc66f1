package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.PropertyPresence

internal class AwtSkikoWindowPropertyHolderClosure1x41(private val window: AwtSkikoWindow) : () -> PropertyPresence<Pair<Float, Float>> {
  override fun invoke(): PropertyPresence<Pair<Float, Float>> {
    // A full-screen window shows no title bar buttons, so nothing is kept free for them.
    val titleBar = window.customTitleBar
    return if (titleBar == null || window.fullScreen) PropertyPresence.Absent
    else PropertyPresence.Present(titleBar.leftInset to titleBar.rightInset)
  }
}

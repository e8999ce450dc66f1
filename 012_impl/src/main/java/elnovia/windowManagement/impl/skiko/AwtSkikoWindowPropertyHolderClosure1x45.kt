package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.Cursor

internal class AwtSkikoWindowPropertyHolderClosure1x45(private val window: AwtSkikoWindow) : (Cursor) -> Unit {
  override fun invoke(it: Cursor) {
    window.latestCursor = it
    window.latestAWTCursor = it.toAwtCursor()
    // A hidden cursor stays hidden; the new shape shows when it is made visible again.
    if (window.jFrame.cursor != emptyCursor) {
      window.jFrame.cursor = window.latestAWTCursor
    }
  }
}

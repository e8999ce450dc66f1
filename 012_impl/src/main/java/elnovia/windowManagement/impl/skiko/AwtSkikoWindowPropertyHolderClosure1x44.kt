package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.Cursor

internal class AwtSkikoWindowPropertyHolderClosure1x44(private val window: AwtSkikoWindow) : () -> Cursor {
  override fun invoke(): Cursor = window.latestCursor
}

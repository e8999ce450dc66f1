package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.Window

/**
 * The open windows, read from windowsById on each call (ordered by id), so readers see windows opened since.
 */
object Windows : () -> List<Window> {
  override fun invoke(): List<Window> = AwtSkikoWindowManager.windowsById.values.sortedBy { it.windowId }
}

package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.Window

/**
 * Returns the live values view of windowsById rather than a snapshot.
 */
object Windows : () -> Iterable<Window> {
  override fun invoke(): Iterable<Window> = AwtSkikoWindowManager.windowsById.values
}

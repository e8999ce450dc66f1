/*
 * Suspends until font registration has finished, then returns the font family names the window
 * manager reports.
 */
package fleet.frontend.settings

import elnovia.windowManagement.api.fontRegistrationLatch
import elnovia.windowManagement.extensions.getAvailableFontFamilies
import elnovia.windowManagement.extensions.windowManager

suspend fun availableFontFamilies(): Set<String> {
  fontRegistrationLatch.await()
  return windowManager().getAvailableFontFamilies()
}

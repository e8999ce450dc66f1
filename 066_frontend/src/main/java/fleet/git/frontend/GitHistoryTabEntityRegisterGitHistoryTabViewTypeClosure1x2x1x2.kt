/*
 * Decides whether this history tab takes navigation to a new location, returning a Navigation to
 * run or null to decline it.
 */
package fleet.git.frontend

import fleet.frontend.navigation.Navigation
import fleet.kernel.change

internal class GitHistoryTabEntityRegisterGitHistoryTabViewTypeClosure1x2x1x2(
    private val tab: GitHistoryTabEntity,
) : (GitHistoryTabLocation) -> Navigation? {
    override fun invoke(newLocation: GitHistoryTabLocation): Navigation? {
        val currentLocation = tab.currentLocation()
        return when {
            // Checked first, so filtered repository locations are declined even when the tab has
            // no list.
            newLocation is GitHistoryTabLocation.Repository && newLocation.hasFilters() -> null
            newLocation is GitHistoryTabLocation.Repository && tab.list == null -> Navigation {
                change {
                    updateHistoryTab(tab, newLocation)
                }
            }
            // A repository-to-repository move with an existing list gets an empty Navigation,
            // leaving the tab unchanged.
            newLocation is GitHistoryTabLocation.Repository && currentLocation is GitHistoryTabLocation.Repository -> Navigation { }
            else -> null
        }
    }
}

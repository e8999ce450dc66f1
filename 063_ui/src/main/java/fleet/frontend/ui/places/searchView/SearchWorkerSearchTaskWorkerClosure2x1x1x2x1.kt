/*
 * Predicate that is true for a find-in-path item exactly when its computed identity equals the
 * stored deletion identity.
 */
package fleet.frontend.ui.places.searchView

import fleet.frontend.places.FindInPathItem

internal class SearchWorkerSearchTaskWorkerClosure2x1x1x2x1(
    private val deletionIdentity: SearchItemIdentity,
) : (FindInPathItem) -> Boolean {
    override fun invoke(findInPathItem: FindInPathItem): Boolean =
        searchItemIdentity(findInPathItem) == deletionIdentity
}

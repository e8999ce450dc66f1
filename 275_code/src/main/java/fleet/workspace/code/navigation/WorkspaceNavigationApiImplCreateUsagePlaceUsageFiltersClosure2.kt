/*
 * Predicate object that answers true exactly when the given filter entity is present, and false
 * for null.
 */
package fleet.workspace.code.navigation

import fleet.common.places.PlacesFilterEntity

internal object WorkspaceNavigationApiImplCreateUsagePlaceUsageFiltersClosure2 : (PlacesFilterEntity?) -> Boolean {
  override fun invoke(it: PlacesFilterEntity?): Boolean = it != null
}

/*
 * Defines the view type id "lazyLocationView", typed to LazyLocationViewLocation, for navigation.
 */
package fleet.frontend.navigation

import fleet.navigation.common.api.ViewTypeId

val lazyLocationViewTypeId: ViewTypeId<LazyLocationViewLocation> = ViewTypeId("lazyLocationView")

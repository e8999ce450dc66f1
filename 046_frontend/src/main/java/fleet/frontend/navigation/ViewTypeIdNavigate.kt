package fleet.frontend.navigation

import fleet.frontend.layout.ShowOpts
import fleet.navigation.common.api.ViewTypeId

/**
 * Opens [location] in a view of this type; fails when the type has no registered view to serialize
 * the location into, since the caller expects a view to come back.
 */
suspend fun <T : Any> ViewTypeId<T>.navigate(location: T, showOpts: ShowOpts): ViewEntity<T> =
  navigate(this, location, showOpts) ?: error("no view of type $this opened for $location")

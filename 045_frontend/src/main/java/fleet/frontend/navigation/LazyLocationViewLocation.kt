package fleet.frontend.navigation

import fleet.api.LazyLocation
import kotlinx.serialization.Serializable

/** A place that is known only once its provider resolves it. */
@Serializable
data class LazyLocationViewLocation(val lazyLocation: LazyLocation)

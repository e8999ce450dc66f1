/*
 * Serializable location that names a build output view by its build progress id.
 */
package fleet.frontend.run.impl.build

import fleet.api.BuildProgressId
import kotlinx.serialization.Serializable

@Serializable
data class BuildOutputViewLocation(val id: BuildProgressId)

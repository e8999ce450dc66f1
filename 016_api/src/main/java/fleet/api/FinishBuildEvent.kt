/*
 * Serializable build-progress event that carries a BuildResult alongside the overridden event id.
 */
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
data class FinishBuildEvent(override val id: Long, val result: BuildResult) : BuildProgressEvent()

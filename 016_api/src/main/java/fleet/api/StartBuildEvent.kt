package fleet.api

import kotlinx.serialization.Serializable

/**
 * Marks the start of a build; it carries only its event id.
 */
@Serializable
data class StartBuildEvent(override val id: Long) : BuildProgressEvent()

/*
 * Serializable progress event carrying one output message, with a flag for whether it came from
 * stdout.
 */
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
data class BuildOutputEvent(override val id: Long, val message: String, val isStdOut: Boolean) : BuildProgressEvent()

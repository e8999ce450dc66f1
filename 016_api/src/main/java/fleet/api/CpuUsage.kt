/*
 * Wraps one Float CPU usage reading in a serializable type.
 */
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
data class CpuUsage(val value: Float)

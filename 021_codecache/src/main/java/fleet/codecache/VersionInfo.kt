/*
 * Serializable record of an xmlId and version string; both fields are required.
 */
package fleet.codecache

import kotlinx.serialization.Serializable

@Serializable
data class VersionInfo(val xmlId: String, val version: String)

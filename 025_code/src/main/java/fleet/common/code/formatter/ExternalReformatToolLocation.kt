/*
 * Serializable pair of a path string and an optional name that defaults to null.
 */
package fleet.common.code.formatter

import kotlinx.serialization.Serializable

@Serializable
data class ExternalReformatToolLocation(val path: String, val name: String? = null)

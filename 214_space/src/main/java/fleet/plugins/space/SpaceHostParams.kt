/*
 * Serializable wrapper holding the CodeCanvas authorization given as host parameters.
 */
package fleet.plugins.space

import kotlinx.serialization.Serializable

@Serializable
data class SpaceHostParams(val auth: CodeCanvasAuthorization)

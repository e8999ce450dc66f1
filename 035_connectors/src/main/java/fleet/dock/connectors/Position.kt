/*
 * Serializable point with float x and y, where screenId is optional and null by default.
 */
package fleet.dock.connectors

import kotlinx.serialization.Serializable

@Serializable
data class Position(val screenId: String? = null, val x: Float, val y: Float)

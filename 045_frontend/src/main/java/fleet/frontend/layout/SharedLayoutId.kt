/*
 * Wraps a layout identifier string in a serializable value type whose equality and hash come from
 * the id.
 */
package fleet.frontend.layout

import kotlinx.serialization.Serializable

@Serializable
data class SharedLayoutId(val id: String)

/*
 * Serializable error payload carried on the failure side of reloadChangedClasses results.
 */
package fleet.java.protocol

import kotlinx.serialization.Serializable

@Serializable
data class HotswapError(val message: String)

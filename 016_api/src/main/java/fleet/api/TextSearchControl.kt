/*
 * Serializable control message; Refresh is a stateless singleton serialized under the tag
 * "Refresh".
 */
package fleet.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface TextSearchControl {
    @Serializable @SerialName("Refresh")
    data object Refresh : TextSearchControl
}

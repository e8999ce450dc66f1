/*
 * Serializable two-state value for preview images: Uninitialized, or Ready with a map from string
 * keys to PreviewImage.
 */
package fleet.mercury.protocol.compose.preview

import kotlinx.serialization.Serializable

@Serializable
sealed class PreviewImageCollection {
    @Serializable
    data class Ready(val images: Map<String, PreviewImage>) : PreviewImageCollection()

    /**
     * Not the same as Ready with an empty map.
     */
    @Serializable
    data object Uninitialized : PreviewImageCollection()
}

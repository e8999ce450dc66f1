/*
 * Serializable ordered list of image names, with EMPTY as a shared instance holding none.
 */
package fleet.mercury.protocol.compose.preview

import kotlinx.serialization.Serializable

@Serializable
data class PreviewImageLayout(val imageNames: List<String>) {
    companion object {
        val EMPTY = PreviewImageLayout(emptyList())
    }
}

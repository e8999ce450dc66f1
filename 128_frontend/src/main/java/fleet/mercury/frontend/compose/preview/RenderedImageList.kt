/*
 * Bundles rendered images keyed by string with a background-fill flag, defaulting to empty and
 * false.
 */
package fleet.mercury.frontend.compose.preview

internal data class RenderedImageList(
    val images: Map<String, RenderedImage> = emptyMap(),
    val fillBackground: Boolean = false,
)

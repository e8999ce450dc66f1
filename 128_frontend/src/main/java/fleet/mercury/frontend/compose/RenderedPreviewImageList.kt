package fleet.mercury.frontend.compose

/**
 * The decoded images of the last rendered preview frame, and whether the preview area is filled
 * with a white background behind them.
 */
data class RenderedPreviewImageList(
  val images: List<RenderedPreviewImage> = emptyList(),
  val fillBackground: Boolean = false,
)

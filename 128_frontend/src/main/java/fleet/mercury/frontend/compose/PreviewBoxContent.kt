package fleet.mercury.frontend.compose

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.runtimeLogger
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.mercury.common.compose.ComposePreviewRenderingEntity
import fleet.mercury.common.compose.ImageDimensions
import fleet.mercury.common.compose.subscribeToUpdates
import fleet.mercury.frontend.compose.preview.ComposePreviewActionIds
import fleet.mercury.protocol.compose.PreviewProgressState
import kotlinx.coroutines.Dispatchers
import elnovia.model.performAction

/**
 * Box content for the preview: reports scaled dimensions, renders preview images under the top
 * panel and overlays progress once a state arrives.
 */
private class PreviewBoxContent(val scale: Double, private val intSizeDelegate: MutableState<IntSize>, private val onDimensionChange: suspend (ImageDimensions) -> Unit, private val topPanelHeightDelegate: MutableState<Dp>, private val showInteractivityBannerDelegate: MutableState<Boolean>) : @Composable (BoxScope) -> Unit {

  @Composable override fun invoke(box: BoxScope) {
    with(box) {
      // Report the scaled size again whenever the measured size or the scale changes
      LaunchedBackgroundEffect(intSizeDelegate.value, scale) {
        val dimensions = intSizeDelegate.value.scaledBy(scale)
        onDimensionChange(dimensions)
      }

      // Starts as null until the first update arrives; the subscription is collected on the IO
      // dispatcher instead of the UI thread.
      val state: PreviewProgressState? by collectAsState(null, Dispatchers.IO) { subscribeToUpdates() }
      // Top padding follows the measured top panel height so images are not drawn under the
      // overlay panel.
      ComposePreviewImages(state?.progress, PaddingValues(top = topPanelHeightDelegate.value)) {
        runtimeLogger.warn { "Updates are waiting suspiciously long, seems like the required data wasn't set for ${state}, renderingService = ${ComposePreviewRenderingEntity.single()}" }
      }

      // No overlay is shown before the first progress state arrives.
      state?.let { progressState ->
        PreviewOverlay(
          progressState = progressState,
          showInteractivityBanner = showInteractivityBannerDelegate.value,
          modifier = TopPanelHeightUpdater(topPanelHeightDelegate),
          performAction = {
            performAction(this, ComposePreviewActionIds.refresh)
          },
        )
      }
    }
  }
}

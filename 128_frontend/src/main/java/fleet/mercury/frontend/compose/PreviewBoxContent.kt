package fleet.mercury.frontend.compose

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.runtime.runtimeLogger
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.mercury.common.compose.ComposePreviewRenderingEntity
import fleet.mercury.common.compose.ImageDimensions
import fleet.mercury.common.compose.subscribeToUpdates
import fleet.mercury.frontend.compose.preview.ComposePreviewActionIds
import fleet.mercury.protocol.compose.PreviewProgressState
import fleet.mercury.protocol.compose.PreviewProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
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

/**
 * The preview at [scale] in a box of [targetSize]: the rendered images below a top panel of [topPanelHeight] and
 * the progress overlay over them ([PreviewBoxContent]). [onDimensionChange] gets the size to render at whenever the
 * box or the scale changes, [onTopPanelHeightChanged] the height of the overlay's top panel.
 */
@Composable
internal fun ElnoviaContext.PreviewBox(
  scale: Double,
  targetSize: IntSize,
  onDimensionChange: suspend (ImageDimensions) -> Unit,
  topPanelHeight: Dp,
  showInteractivityBanner: Boolean,
  onTopPanelHeightChanged: (Dp) -> Unit,
) {
  // The content reads the latest values through these states, as rememberUpdatedState keeps them.
  val intSize = remember { mutableStateOf(targetSize) }.apply { value = targetSize }
  val showBanner = remember { mutableStateOf(showInteractivityBanner) }.apply { value = showInteractivityBanner }
  val height = remember { mutableStateOf(topPanelHeight) }.apply { value = topPanelHeight }
  val onHeightChanged = remember { mutableStateOf(onTopPanelHeightChanged) }.apply { value = onTopPanelHeightChanged }
  val topPanelHeightState = remember { TopPanelHeightState(height, onHeightChanged) }
  Box(content = remember(scale, onDimensionChange) { PreviewBoxContent(scale, intSize, onDimensionChange, topPanelHeightState, showBanner) })
}

/** The top panel height of [PreviewBox]: reads the caller's height, and a new height goes to the caller. */
private class TopPanelHeightState(
  private val height: State<Dp>,
  private val onChanged: State<(Dp) -> Unit>,
) : MutableState<Dp> {
  override var value: Dp
    get() = height.value
    set(newHeight) {
      onChanged.value(newHeight)
    }

  override fun component1(): Dp = value
  override fun component2(): (Dp) -> Unit = { value = it }
}

/**
 * The modifier of an overlay that tells its top panel's height to [topPanelHeight]; it draws nothing, the overlay
 * measures its top panel and gives the height to it ([PreviewOverlay]).
 */
internal class TopPanelHeightUpdater(private val topPanelHeight: MutableState<Dp>) : Modifier.Element, (Dp) -> Unit {
  override fun invoke(height: Dp) {
    topPanelHeight.value = height
  }
}

/**
 * [PreviewOverlay] whose top panel height goes to the [TopPanelHeightUpdater] of [modifier] (to none without one),
 * and whose build action is [performAction].
 */
@Composable
internal fun BoxScope.PreviewOverlay(
  progressState: PreviewProgressState,
  showInteractivityBanner: Boolean,
  modifier: Modifier,
  performAction: ActionContext.() -> Unit,
) {
  val onTopPanelHeightChanged = modifier.foldIn<(Dp) -> Unit>({}) { found, element -> (element as? TopPanelHeightUpdater) ?: found }
  PreviewOverlay(progressState, showInteractivityBanner, onTopPanelHeightChanged, performAction)
}

/** [ComposePreviewImages] in the preview's box: in the box's view context where it is one, in the root context otherwise. */
@Composable
private fun BoxScope.ComposePreviewImages(state: PreviewProgress?, paddingValues: PaddingValues, onWaitingForTooLong: () -> Unit) {
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).ComposePreviewImages(state, paddingValues, onWaitingForTooLong)
}

/** [LaunchedBackgroundEffect] in the preview's box: in the box's view context where it is one, in the root context otherwise. */
@Composable
private fun BoxScope.LaunchedBackgroundEffect(key1: Any?, key2: Any?, block: suspend CoroutineScope.() -> Unit) {
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).LaunchedBackgroundEffect(key1, key2, block)
}

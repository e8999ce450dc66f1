package fleet.mercury.frontend.compose.preview

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.mercury.common.compose.preview.ComposePreviewRenderSession
import fleet.mercury.protocol.compose.AndroidPreviewProgress
import fleet.mercury.protocol.compose.PreviewProgress
import fleet.mercury.protocol.compose.PreviewProgressState
import fleet.mercury.protocol.compose.ProjectBuildStatus
import fleet.mercury.protocol.compose.preview.PreviewErrorsUiState
import fleet.mercury.protocol.compose.preview.PreviewImageLayout
import fleet.mercury.protocol.compose.preview.PreviewUiStatus

import elnovia.ElnoviaContext
import elnovia.model.performAction

/**
 * The preview of a render session of the second preview engine: the images that the session renders, in the order
 * they arrive, below the status banner of the session's progress ([PreviewOverlayUiStatus]); the banner's build
 * link runs the refresh action of the preview.
 */
@Composable
internal fun ElnoviaContext.ComposePreviewViewV2(session: ComposePreviewRenderSession) {
  val viewModel = remember(session) { PreviewFrontendImagesViewModel() }
  LaunchedEffect(session) {
    viewModel.subscribeForImages(session)
  }
  val imageCollection = viewModel.getImageCollection()
  val topPanelHeight = remember { mutableStateOf(0.dp) }
  val progressState = session.state.progress
  Box(Modifier.fillMaxSize()) {
    PreviewImageCollectionView(
      PreviewImageLayout(imageCollection.keys.toList()),
      imageCollection,
      PaddingValues(top = topPanelHeight.value),
    )
    // No banner shows before the session reports its first progress.
    if (progressState != null) {
      PreviewOverlayUiStatus(
        uiStatus = progressState.uiStatus(),
        errorsState = progressState.errorsUiState(),
        onTopPanelHeightChanged = { topPanelHeight.value = it },
        onBuildAndroidClicked = { actionContext -> performAction(actionContext, ComposePreviewActionIds.refresh) },
      )
    }
  }
}

private val AndroidPreviewProgress.isInFlight: Boolean
  get() = when (this) {
    AndroidPreviewProgress.Initialization, AndroidPreviewProgress.Configuration, AndroidPreviewProgress.CreatingRenderTask,
    AndroidPreviewProgress.FastCompilation, AndroidPreviewProgress.Inflating, AndroidPreviewProgress.Rendering -> true
    else -> false
  }

/**
 * What the banner tells of this progress: loading while a step runs or the project builds, out of date (needing a
 * build or not) when the project or the render is stale, ready otherwise.
 */
private fun PreviewProgressState.uiStatus(): PreviewUiStatus = when (this) {
  is PreviewProgressState.WithBuildStatus -> when {
    progress.isInFlight || buildStatus == ProjectBuildStatus.Building -> PreviewUiStatus.Loading
    buildStatus == ProjectBuildStatus.NotReady || buildStatus == ProjectBuildStatus.NeedsBuild -> PreviewUiStatus.OutOfDate(needsBuild = true)
    buildStatus == ProjectBuildStatus.OutOfDate || progress is AndroidPreviewProgress.WithErrorDetails -> PreviewUiStatus.OutOfDate(needsBuild = false)
    else -> PreviewUiStatus.Ready
  }
  is PreviewProgressState.WithoutBuildStatus ->
    if (progress is PreviewProgress.FrameRendered) PreviewUiStatus.Ready else PreviewUiStatus.Loading
}

/** The error details that the banner offers to show: those of a failed step, none otherwise. */
private fun PreviewProgressState.errorsUiState(): PreviewErrorsUiState =
  (progress as? AndroidPreviewProgress.WithErrorDetails)?.details?.let { PreviewErrorsUiState.Details(it) } ?: PreviewErrorsUiState.None

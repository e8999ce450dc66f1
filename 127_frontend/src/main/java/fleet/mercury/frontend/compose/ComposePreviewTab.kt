/*
 * Renders the Compose preview tab. It shows a spinner until a ComposePreviewRenderingEntity is
 * available, then sends each new set of image dimensions to that entity's renderPreviewWithEntity.
 * The view keeps the measured box size and a click-and-stay flag in remembered state and passes
 * them, with the zoom, to InteractivityBannerOrDimensions. PreviewOverlay chooses between a
 * build-status overlay and a progress overlay; in the progress overlay each PreviewProgress value
 * becomes a spinner text, a failure banner or, after a frame is rendered, an optional
 * interactivity banner. A user-code exception adds a button that stores the exception text in a
 * new stack-trace document and navigates to it.
 */
package fleet.mercury.frontend.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.noriaComposed
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import fleet.common.document.location
import fleet.common.settings.querySettingsKey
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.Buttons
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.toNavigationParams
import fleet.frontend.notifications.exceptions.WithStackTraceEntity
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.tryWithEntities
import fleet.mercury.common.compose.ComposePreviewRenderingEntity
import fleet.mercury.common.compose.ImageDimensions
import fleet.mercury.common.compose.preview.PreviewZoomLevel
import fleet.mercury.protocol.compose.PreviewProgress
import fleet.mercury.protocol.compose.PreviewProgress.Building
import fleet.mercury.protocol.compose.PreviewProgress.CollectingGradleInformation
import fleet.mercury.protocol.compose.PreviewProgress.ConnectingToRenderProcess
import fleet.mercury.protocol.compose.PreviewProgress.Rendering
import fleet.mercury.protocol.compose.PreviewProgress.WaitingForImageDimensions
import fleet.mercury.protocol.compose.PreviewProgress.WaitingForTargetInfo
import fleet.mercury.protocol.compose.PreviewProgressState
import fleet.mercury.protocol.compose.UserApplicationExceptionReason

import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import elnovia.ElnoviaContext
import elnovia.model.ActionContext

@Composable
fun ElnoviaContext.ComposePreviewView() {
  // When singleOrNull gives null, only the spinner is composed and no dimensions are sent
  // anywhere.
  val entity = ComposePreviewRenderingEntity.singleOrNull()
  if (entity == null) Spinner()
  else {
    ComposePreviewViewWithoutWaitingForRenderingEntity { imageDimensions: ImageDimensions ->
      tryWithEntities(entity) {
        entity.renderPreviewWithEntity(imageDimensions)
      }
    }
  }
}

@Composable
private fun ElnoviaContext.ComposePreviewViewWithoutWaitingForRenderingEntity(onDimensionChange: suspend (ImageDimensions) -> Unit) {
  // providesDefault installs density 1 only when no enclosing provider has already set
  // LocalDensity, so imageScale below is 1.0 unless an outer scope supplies its own density.
  CompositionLocalProvider(
    LocalDensity providesDefault Density(density = 1f)
  ) {
    val imageScale = LocalDensity.current.density.toDouble()

    // size will be [0, 0] the first time
    val imageSize = remember { mutableStateOf(IntSize.Zero) }
    // Set from onCursorClickStay: it turns true on a click and false once the cursor leaves the
    // box.
    val showInteractivityBanner = remember { mutableStateOf(false) }
    // Starts at 0 dp and is handed down by reference, so the callee can both read and update the
    // panel height.
    val topPanelHeight = remember { mutableStateOf(0.dp) }

    Box(modifier = Modifier.fillMaxSize()
      .onGloballyPositioned {
        // The size is in pixels and replaces the initial zero size on every layout pass.
        imageSize.value = it.size
      }.onCursorClickStay(this) { isClickedAndStaying ->
        showInteractivityBanner.value = isClickedAndStaying
      }) {
      // The zoom is the PreviewZoomLevel setting unless that setting is NaN, in which case the
      // density scale is used. For example, a NaN setting under the default density 1 gives a zoom
      // of 1.0.
      InteractivityBannerOrDimensions(
        zoom = PreviewZoomLevel.querySettingsKey().takeIf { !it.isNaN() } ?: imageScale,
        imageSize = imageSize,
        onDimensionChange,
        topPanelHeight,
        showInteractivityBanner
      )
    }
  }
}

@Composable
fun <T> ElnoviaContext.collectAsState(
  initial: T,
  coroutineContext: CoroutineContext,
  flowProvider: suspend () -> Flow<T>,
): State<T> {
  // Holds the initial value until the flow first emits.
  val state = remember { mutableStateOf(initial) }
  // The Unit key starts the collection once, when the call enters composition. A different
  // flowProvider or coroutineContext passed on a later recomposition is ignored, and the
  // collection is cancelled when the call leaves composition.
  LaunchedEffect(Unit) {
    withContext(coroutineContext) {
      flowProvider().collect {
        state.value = it
      }
    }
  }
  return state
}

@Composable
internal fun BoxScope.PreviewOverlay(
  state: PreviewProgressState,
  showInteractivityBanner: Boolean,
  onTopPanelHeightChanged: (Dp) -> Unit,
  onBuildAndroid: ActionContext.() -> Unit,
) {
  // Build-status states go to the build overlay together with the build action, while all other
  // states go to the per-step progress overlay.
  when (state) {
    is PreviewProgressState.WithBuildStatus -> {
      PreviewOverlayWithBuildStatus(state, onTopPanelHeightChanged = onTopPanelHeightChanged) {
        onBuildAndroid()
      }
    }

    is PreviewProgressState.WithoutBuildStatus -> {
      PreviewOverlayWithoutBuildStatus(state, showInteractivityBanner)
    }
  }
}

@Composable
private fun ElnoviaContext.PreviewOverlayWithoutBuildStatus(state: PreviewProgressState.WithoutBuildStatus, showInteractivityBanner: Boolean) {
  // Ongoing steps show a spinner (true) and cancelled steps show only text (false). Failures use a
  // banner, and the text-only variant is used just for the failed build-information step.
  when (val progress = state.progress) {
    CollectingGradleInformation.Collecting -> PreviewProgressIndicator("Collecting build information…", true)
    CollectingGradleInformation.Canceled -> PreviewProgressIndicator("Collecting build information cancelled", false)
    CollectingGradleInformation.Failed -> ProcessFailureBannerTextOnly("Could not collect build information!")
    Building.CompilingCode -> PreviewProgressIndicator("Building…", true)
    Building.SavingDocuments -> PreviewProgressIndicator("Saving documents…", true)
    Building.Canceled -> PreviewProgressIndicator("Build cancelled", false)
    Building.Failed -> ProcessFailureBanner("Build has failed")
    ConnectingToRenderProcess.TryingToGetExistingProcess -> PreviewProgressIndicator(
      "Trying to get existing render process…", true
    )

    ConnectingToRenderProcess.CreatingNewProcess -> PreviewProgressIndicator("Creating render process…", true)
    ConnectingToRenderProcess.AttachingToCreatedProcess -> PreviewProgressIndicator("Attaching to render process…", true)
    ConnectingToRenderProcess.SendingClassPath -> PreviewProgressIndicator("Sending class path to render process…", true)
    ConnectingToRenderProcess.Canceled -> PreviewProgressIndicator("Preparing render process cancelled", false)
    ConnectingToRenderProcess.Failed -> ProcessFailureBanner("Preparing render process has failed")
    Rendering.SendingFrameRequest -> PreviewProgressIndicator("Sending frame request…", true)
    Rendering.ExecutingPreviewFunction -> PreviewProgressIndicator("Running preview function…", true)
    Rendering.Canceled -> PreviewProgressIndicator("Rendering cancelled", false)
    is Rendering.FailedWithoutMessage -> ProcessFailureBanner("Rendering has failed")
    WaitingForTargetInfo -> PreviewProgressIndicator("Waiting for preview function target…", true)
    WaitingForImageDimensions -> PreviewProgressIndicator("Collecting render data…", true)
    is PreviewProgress.UserApplicationThrew -> {
      ProcessFailureBanner(progress.reason.userFacingMessage()) {
        Spacer(Modifier.width(16.dp))
        // The scope belongs to this composition, so leaving it cancels an unfinished
        // openStacktraceDocument call.
        val scope = rememberCoroutineScope()
        withTooltip("Open the stacktrace of the error in a new editor") {
          Button(onClick = {
            scope.launch {
              // The reason's string becomes the editor title, and the whole progress value's
              // string becomes the document body.
              openStacktraceDocument(progress.reason.toString(), progress.toString())
            }
          }, buttonStyle = Buttons.secondary) {
            UiText("Show Stacktrace")
          }
        }
      }
    }

    PreviewProgress.ExpectUsedInPreview -> {
      ProcessFailureBanner("Common previews can not use expect functions without desktop actuals")
    }

    is PreviewProgress.FrameRendered -> {
      // After a frame is rendered, nothing is overlaid unless the cursor is still staying after a
      // click.
      if (showInteractivityBanner) InteractivityBanner()
    }
  }
}

/**
 * The when covers every reason value and has no else branch, so adding a reason value requires
 * adding a message here.
 */
private fun UserApplicationExceptionReason.userFacingMessage(): String {
  val msg = when (this) {
    UserApplicationExceptionReason.UsedDesktopWindowFunction -> {
      "Previews must not use androidx.compose.ui.window.Window"
    }
    UserApplicationExceptionReason.OtherHeadlessException -> {
      "Preview function tried to use unsupported java.awt features"
    }
    UserApplicationExceptionReason.Unknown -> {
      "Preview function threw an exception"
    }
  }
  return msg
}

@Composable
private fun Modifier.onCursorClickStay(context: ElnoviaContext, onChange: (Boolean) -> Unit): Modifier {
  // The source is remembered so that hover state and click state stay on the same interaction
  // source across recompositions.
  val interactionSource = context.remember { MutableInteractionSource() }
  return onCursorClickStay(interactionSource, context, onChange)
}


// Reports true after a click until the cursor leaves the element.
@Composable
private fun Modifier.onCursorClickStay(interactionSource: MutableInteractionSource, context: ElnoviaContext, onChange: (Boolean) -> Unit): Modifier {
  val userIsHovering = interactionSource.noriaCollectIsHoveredAsState(context)
  val userClickedButHasNotExitedYet = context.remember { mutableStateOf(false) }
  // Rerun on each hover change. The flag can only stay true or drop to false here; entering the
  // box never sets it. For example, a click sets it to true, then leaving the box makes the hover
  // value false, which turns the flag false.
  context.LaunchedEffect(userIsHovering.value) {
    userClickedButHasNotExitedYet.value = userClickedButHasNotExitedYet.value && userIsHovering.value
  }
  // Holds the latest callback so the effect below calls the current onChange without having to
  // restart when the lambda changes.
  val currentOnChange = context.rememberUpdatedState(onChange)
  // Keyed on the flag, so onChange runs on every flip and also once with false when the modifier
  // is first composed.
  context.LaunchedEffect(userClickedButHasNotExitedYet.value) {
    currentOnChange.value(userClickedButHasNotExitedYet.value)
  }

  return noriaComposed {
    // The null indication means a click draws no visual feedback. Hover and click share one
    // interaction source, which lets the hover effect above see hover changes caused by this
    // element.
    this@onCursorClickStay.hoverable(interactionSource).clickable(interactionSource, null) {
      userClickedButHasNotExitedYet.value = true
    }
  }
}

@Composable
private fun ElnoviaContext.PreviewProgressIndicator(progressText: String, withSpinner: Boolean) {
  // Centers the optional spinner and the text inside a 32 dp padded area.
  Column(modifier = Modifier.fillMaxSize().padding(32.dp)
        , verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
    if (withSpinner) {
      Spinner()
      Spacer(Modifier.height(8.dp))
    }
    UiText(progressText, paragraphStyle = ElnoviaParagraphStyle.multiline
    )
  }
}

@Composable
private fun ElnoviaContext.InteractivityBanner() {
  Box(modifier = Modifier.fillMaxHeight()) {
    renderInteractivityText()
  }
}

/**
 * Divides the pixel size by the scale and rounds each side, keeping the scale. For example,
 * 801×600 at scale 2.0 gives 401×300, because 400.5 rounds up.
 */
private fun IntSize.scaledBy(scale: Double): ImageDimensions {
  return ImageDimensions(width = (width / scale).roundToInt(), height = (height / scale).roundToInt(), scale = scale)
}

private suspend fun openStacktraceDocument(editorTitle: String, content: String) {
  // The document and a WithStackTraceEntity that refers to it are created in one change block, and
  // the block returns the document.
  val doc = change {
    val doc = shared { createStacktraceDocument(content) }
    WithStackTraceEntity.new {
      it[WithStackTraceEntity.documentAttr] = doc
    }
    doc
  }

  // Navigation runs after the change block returns, so the document already exists when its
  // location is resolved and opened in the last focused window.
  val window = lastFocusedWindow()
  val params = doc.location().toNavigationParams(editorTitle = editorTitle)
  val opts = ShowOpts(window = window)

  navigate(params, opts)
}

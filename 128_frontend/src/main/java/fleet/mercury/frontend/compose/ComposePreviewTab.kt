/*
 * Renders the Compose preview tab and the overlay that reports each stage of producing a preview.
 * ComposePreviewView waits for the rendering entity, then lays out the preview in a box. That box
 * tracks its own pixel size, a click-to-stay interactivity flag and the top panel height, and
 * hands them to PreviewBox with a scale taken from the zoom setting. PreviewOverlay turns the
 * current progress state into a spinner, a message, a failure banner or the interactivity hint.
 * The helpers turn flows into Compose state, convert the pixel size into image dimensions, and
 * open a stack trace as a shared document in the last focused window.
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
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
import fleet.mercury.protocol.compose.AndroidPreviewProgress
import fleet.mercury.protocol.compose.PreviewProgress
import fleet.mercury.protocol.compose.PreviewProgressState
import fleet.mercury.protocol.compose.UserApplicationExceptionReason
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt
import elnovia.ElnoviaContext
import elnovia.model.ActionContext

/**
 * Shows a Spinner until a rendering entity exists. After that, each dimension change reported by
 * the preview is written to that entity inside tryWithEntities.
 */
@Composable
fun ElnoviaContext.ComposePreviewView() {
  val renderingEntity = ComposePreviewRenderingEntity.singleOrNull()
  if (renderingEntity == null) {
    Spinner()
  }
  else {
    ComposePreviewViewWithoutWaitingForRenderingEntity { dimensions ->
      tryWithEntities(renderingEntity) {
        renderingEntity.updateRenderingDimensions(dimensions)
      }
    }
  }
}

/**
 * Density 1 is provided only as a default, so localDensityScale is 1 unless an outer provider
 * already set a density. The scale is the zoom setting, or that density when the setting is NaN,
 * so a preview box of 800x600 at zoom 2.0 is described as 400x300.
 */
@Composable
private fun ElnoviaContext.ComposePreviewViewWithoutWaitingForRenderingEntity(
  onDimensionChange: suspend (ImageDimensions) -> Unit,
) {
  CompositionLocalProvider(LocalDensity providesDefault Density(1f)) {
    // Starts at 0x0 and holds the box's laid-out pixel size from the first global positioning
    // onward.
    var intSize by remember { mutableStateOf(IntSize(0, 0)) }
    var showInteractivityBanner by remember { mutableStateOf(false) }
    // PreviewBox reports this height through onTopPanelHeightChanged and reads it back as a
    // parameter, so this holder is what carries the value between the two.
    var topPanelHeight by remember { mutableStateOf(0.dp) }
    val localDensityScale = LocalDensity.current.density.toDouble()
    // a NaN zoom level falls back to the density scale
    val scale = querySettingsKey(PreviewZoomLevel).takeIf { !it.isNaN() } ?: localDensityScale

    // onCursorClickStay sets showInteractivityBanner to true after a click on the box and back to
    // false once the cursor leaves it.
    Box(Modifier.fillMaxSize().onGloballyPositioned { intSize = it.size }
          .onCursorClickStay(this) { showInteractivityBanner = it }) {
      PreviewBox(
        scale = scale,
        targetSize = intSize,
        onDimensionChange = onDimensionChange,
        topPanelHeight = topPanelHeight,
        showInteractivityBanner = showInteractivityBanner,
        onTopPanelHeightChanged = {
          topPanelHeight = it
        },
      )
    }
  }
}

/**
 * The state starts at initial and takes every value the flow emits. LaunchedEffect(Unit) starts
 * once, when this call enters composition, so a new flowProvider or coroutineContext passed on
 * recomposition is ignored. Collection stops when the call leaves composition.
 */
@Composable
internal fun <T> ElnoviaContext.collectAsState(initial: T, coroutineContext: CoroutineContext, flowProvider: suspend () -> Flow<T>): State<T> {
  val state = remember { mutableStateOf(initial) }
  LaunchedEffect(Unit) {
    withContext(coroutineContext) {
      flowProvider().collect {
        state.value = it
      }
    }
  }
  return state
}

/**
 * Overlays with a build status get the panel height callback and the Android build action;
 * overlays without one get the interactivity flag.
 */
@Composable
internal fun BoxScope.PreviewOverlay(
  state: PreviewProgressState,
  showInteractivityBanner: Boolean,
  onTopPanelHeightChanged: (Dp) -> Unit,
  onBuildAndroid: ActionContext.() -> Unit,
) {
  when (state) {
    is PreviewProgressState.WithBuildStatus -> PreviewOverlayWithBuildStatus(
      state = state,
      onTopPanelHeightChanged = onTopPanelHeightChanged,
      onBuildAndroidClicked = { onBuildAndroid() },
    )
    is PreviewProgressState.WithoutBuildStatus -> PreviewOverlayWithoutBuildStatus(state, showInteractivityBanner)
  }
}

/** [PreviewOverlayWithoutBuildStatus] in the overlay's box: drawn in the box's view context where it is one. */
@Composable
private fun BoxScope.PreviewOverlayWithoutBuildStatus(state: PreviewProgressState.WithoutBuildStatus, showInteractivityBanner: Boolean) {
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).PreviewOverlayWithoutBuildStatus(state, showInteractivityBanner)
}

/** [collectAsState] in a box's content: in the box's view context where it is one, in the root context otherwise. */
@Composable
internal fun <T> BoxScope.collectAsState(initial: T, coroutineContext: CoroutineContext, flowProvider: suspend () -> Flow<T>): State<T> =
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).collectAsState(initial, coroutineContext, flowProvider)

/** The link that opens the stack trace of a preview function that threw ([OpenInEditorLink]), opening it in [scope]. */
@Composable
internal fun ElnoviaContext.openStacktraceDocumentAsync(scope: CoroutineScope, progress: PreviewProgress) {
  // OpenInEditorLink builds the link for the given progress and scope, and the result is then
  // invoked with this context.
  OpenInEditorLink(scope, progress)(this)
}

/**
 * Each progress value maps to one of these: a message with a spinner while a stage runs, a message
 * without a spinner once it is cancelled, a failure banner when it fails, or the interactivity
 * hint once a frame is shown.
 */
@Composable
private fun ElnoviaContext.PreviewOverlayWithoutBuildStatus(
  state: PreviewProgressState.WithoutBuildStatus,
  showInteractivityBanner: Boolean,
) {
  when (val progress = state.progress) {
    PreviewProgress.CollectingGradleInformation.Collecting -> PreviewProgressIndicator("Collecting build information…", true)
    PreviewProgress.CollectingGradleInformation.Canceled -> PreviewProgressIndicator("Collecting build information cancelled", false)
    // A failure to collect build information gets the text-only banner, unlike the other failures.
    PreviewProgress.CollectingGradleInformation.Failed -> ProcessFailureBannerTextOnly("Could not collect build information!")

    PreviewProgress.Building.CompilingCode -> PreviewProgressIndicator("Building…", true)
    PreviewProgress.Building.SavingDocuments -> PreviewProgressIndicator("Saving documents…", true)
    // Cancelled stages show their message without a spinner, since nothing is in progress anymore.
    PreviewProgress.Building.Canceled -> PreviewProgressIndicator("Build cancelled", false)
    PreviewProgress.Building.Failed -> ProcessFailureBanner("Build has failed")

    PreviewProgress.ConnectingToRenderProcess.TryingToGetExistingProcess -> PreviewProgressIndicator("Trying to get existing render process…", true)
    PreviewProgress.ConnectingToRenderProcess.CreatingNewProcess -> PreviewProgressIndicator("Creating render process…", true)
    PreviewProgress.ConnectingToRenderProcess.AttachingToCreatedProcess -> PreviewProgressIndicator("Attaching to render process…", true)
    PreviewProgress.ConnectingToRenderProcess.SendingClassPath -> PreviewProgressIndicator("Sending class path to render process…", true)
    PreviewProgress.ConnectingToRenderProcess.Canceled -> PreviewProgressIndicator("Preparing render process cancelled", false)
    PreviewProgress.ConnectingToRenderProcess.Failed -> ProcessFailureBanner("Preparing render process has failed")

    PreviewProgress.Rendering.SendingFrameRequest -> PreviewProgressIndicator("Sending frame request…", true)
    PreviewProgress.Rendering.ExecutingPreviewFunction -> PreviewProgressIndicator("Running preview function…", true)
    PreviewProgress.Rendering.Canceled -> PreviewProgressIndicator("Rendering cancelled", false)
    is PreviewProgress.Rendering.FailedWithoutMessage -> ProcessFailureBanner("Rendering has failed")

    PreviewProgress.WaitingForTargetInfo -> PreviewProgressIndicator("Waiting for preview function target…", true)
    PreviewProgress.WaitingForImageDimensions -> PreviewProgressIndicator("Collecting render data…", true)

    // The progress of an Android preview comes with a build status, whose overlay draws it.
    is AndroidPreviewProgress -> {}

    is PreviewProgress.UserApplicationThrew -> {
      // The coroutine scope is remembered with this banner's composition, so the stack-trace
      // opening it launches belongs to that composition.
      ProcessFailureBanner(progress.reason.userFacingMessage()) {
        Spacer(Modifier.width(16.dp))
        val coroutineScope = rememberCoroutineScope()
        withTooltip("Open the stacktrace of the error in a new editor") {
          openStacktraceDocumentAsync(coroutineScope, progress)
        }
      }
    }

    PreviewProgress.ExpectUsedInPreview -> {
      ProcessFailureBanner("Common previews can not use expect functions without desktop actuals")
    }

    is PreviewProgress.FrameRendered, is PreviewProgress.DesktopFrameRendered -> {
      // The hint appears only while a frame is shown and the user has clicked the preview and is
      // still hovering over it.
      if (showInteractivityBanner) {
        InteractivityBanner()
      }
    }
  }
}

/**
 * This when is used as a value, so it must cover every reason, and each reason gets its own
 * message.
 */
private fun UserApplicationExceptionReason.userFacingMessage(): String =
  when (this) {
    UserApplicationExceptionReason.UsedDesktopWindowFunction -> "Previews must not use androidx.compose.ui.window.Window"
    UserApplicationExceptionReason.OtherHeadlessException -> "Preview function tried to use unsupported java.awt features"
    UserApplicationExceptionReason.Unknown -> "Preview function threw an exception"
  }

/**
 * Remembers one interaction source per call site, so hover and click keep sharing the same source
 * across recompositions.
 */
@Composable
private fun Modifier.onCursorClickStay(
  context: ElnoviaContext,
  onChange: (areYouHere: Boolean) -> Unit,
): Modifier = onCursorClickStay(context.remember { MutableInteractionSource() }, context, onChange)

/**
 * A click sets shouldStay. Every change in hover then keeps it only while the cursor is still
 * inside, and every value it takes is passed to onChange. For example, click gives true, leaving
 * gives false, and coming back without a click stays false. The first composition also reports
 * false once.
 */
@Composable
private fun Modifier.onCursorClickStay(
  interactionSource: MutableInteractionSource,
  context: ElnoviaContext,
  onChange: (areYouHere: Boolean) -> Unit,
): Modifier {
  val hovered by interactionSource.noriaCollectIsHoveredAsState(context)
  var shouldStay by context.remember { mutableStateOf(false) }

  context.LaunchedEffect(hovered) {
    // if user clicked and then moved cursor away, stop being interactive
    shouldStay = shouldStay && hovered
  }

  // rememberUpdatedState lets the effect below call the latest onChange without restarting each
  // time a new lambda is passed.
  val currentOnChange by context.rememberUpdatedState(onChange)
  context.LaunchedEffect(shouldStay) {
    currentOnChange(shouldStay)
  }

  // hoverable and clickable share one interaction source, so the hovered state read above reflects
  // the same pointer that clicks. A null indication draws no click feedback.
  return noriaComposed {
    this@onCursorClickStay
      .hoverable(interactionSource = interactionSource)
      .clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = {
          shouldStay = true
        })
  }
}

/**
 * The text is centred in the whole area with 32dp padding, and a spinner sits 8dp above it only
 * when withSpinner is true.
 */
@Composable
private fun ElnoviaContext.PreviewProgressIndicator(progressText: String, withSpinner: Boolean) {
  Column(
    modifier = Modifier.fillMaxSize().padding(32.dp),
    verticalArrangement = Arrangement.Center,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    if (withSpinner) {
      Spinner()
      Spacer(Modifier.height(8.dp))
    }
    UiText(progressText, paragraphStyle = ElnoviaParagraphStyle.multiline)
  }
}

/**
 * Fills the height and stacks three hint lines, with 8dp and then 16dp gaps between them.
 */
@Composable
private fun ElnoviaContext.InteractivityBanner() {
  Box(Modifier.fillMaxHeight()) {
    Column(Modifier.padding(top = 8.dp, end = 4.dp)) {
      UiText(text = "Use: left click, right click, scroll", paragraphStyle = ElnoviaParagraphStyle.multiline)
      Spacer(Modifier.height(8.dp))
      UiText(text = "Preview is not redrawn when these interactions are performed", paragraphStyle = ElnoviaParagraphStyle.multiline)
      Spacer(Modifier.height(16.dp))
      UiText(text = "Right click and scroll can be used to debug some actions with event stream", paragraphStyle = ElnoviaParagraphStyle.multiline)
    }
  }
}

/**
 * Divides the pixel size by the scale and rounds to the nearest whole number, with halves rounded
 * up, and keeps the scale. For example, 801x600 at 2.0 becomes 401x300.
 */
internal fun IntSize.scaledBy(scale: Double): ImageDimensions {
  return ImageDimensions(
    (width.toDouble() / scale).roundToInt(),
    (height.toDouble() / scale).roundToInt(),
    scale = scale,
  )
}

internal suspend fun openStacktraceDocument(editorTitle: String, content: String) {
  // The document and the WithStackTraceEntity pointing to it are created in one change, and the
  // document is returned for navigation.
  val document = change {
    val document = shared(createStacktraceDocument(content))
    WithStackTraceEntity.new {
      it[WithStackTraceEntity.documentAttr] = document
    }
    document
  }

  // Navigation runs after the change has completed, so the document's location already exists when
  // it opens under editorTitle in the last focused window.
  val windowEntity = lastFocusedWindow()
  val navParams = document.location().toNavigationParams(editorTitle = editorTitle)
  val opts = ShowOpts(windowHint = windowEntity)
  navigate(navParams, opts)
}

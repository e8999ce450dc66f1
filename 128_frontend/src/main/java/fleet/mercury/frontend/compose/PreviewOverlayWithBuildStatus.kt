/*
 * Draws a status overlay above an Android preview by merging two inputs, the preview's render
 * progress and the project's build status, into one banner type, status text and icon. For the
 * text and banner type, the progress decides when it has a value, and the build status decides
 * otherwise. Buttons may show only when both inputs allow them. The overlay reports its banner
 * height through a callback, can add a debug panel driven by a setting, and shows an error-details
 * view that closes on dismiss or when the progress reports different details.
 */
package fleet.mercury.frontend.compose

import fleet.mercury.frontend.compose.preview.BannerType
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.common.settings.querySettingsKey
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.mercury.common.compose.preview.androidPreviewDebugPanel
import fleet.mercury.frontend.util.findConfiguredAndroidProjectRootAddress
import fleet.mercury.protocol.compose.AndroidPreviewProgress
import fleet.mercury.protocol.compose.PreviewProgressState
import fleet.mercury.protocol.compose.ProjectBuildStatus

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext

/**
 * Builds a column with the banner and, optionally, the debug panel. The error-details view is
 * emitted after the column, as its sibling in the enclosing box. The banner's size changes go to
 * the first closure together with the height callback and the current density. The banner content
 * is the second closure, which gets the remembered details state itself rather than its value.
 */
@Composable
fun BoxScope.PreviewOverlayWithBuildStatus(state: PreviewProgressState.WithBuildStatus,
                                           showDebugInfo: Boolean = showPreviewDebugInfo(),
                                           onTopPanelHeightChanged: (Dp) -> Unit,
                                           onBuildAndroidClicked: ActionContext.() -> Unit) {
  // The error details shown are reset whenever the progress reports different details
  val openedErrorDetailsState = remember(state.progress.errorDetails()) {
    // Starts as null, so no details view shows until the banner content sets a value. A new key,
    // including a change to or from null, drops any opened details.
    mutableStateOf<String?>(null)
  }
  // Delegates to the same state object handed to the banner content, so a write from either side
  // is seen by both.
  var openedErrorDetails by openedErrorDetailsState
  val density = LocalDensity.current
  Column {
    val bannerType = state.bannerType()
    // The overlay's box scope is a view context too; the banner is drawn in it.
    (this@PreviewOverlayWithBuildStatus as ElnoviaContext).Banner(
      bannerType.border,
      bannerType.fill,
      Modifier
        .onSizeChanged(PreviewOverlayWithBuildStatusPreviewOverlayWithBuildStatusClosure1x1(onTopPanelHeightChanged, density)),
      Arrangement.spacedBy(16.dp),
      PreviewOverlayWithBuildStatusPreviewOverlayWithBuildStatusClosure1x2(bannerType, state, onBuildAndroidClicked, openedErrorDetailsState)
    )
    // The default value comes from the settings lookup at the bottom of this document and is
    // evaluated on each call that leaves the parameter out.
    if (showDebugInfo) {
      DebugPanel(state = state)
    }
  }
  // Shown only while details are held.
  openedErrorDetails?.let { details ->
    PreviewErrorDetailsView(stacktrace = details) {
      // Dismissing clears the state, which hides the view until details are set again.
      openedErrorDetails = null
    }
  }
}

@Composable
private fun DebugPanel(state: PreviewProgressState.WithBuildStatus) {
  UiText(text = "extended status: ${state.progress.debugStatusText()}")
  UiText(text = "progress value: ${state.progress}")
  UiText(text = "build status value: ${state.buildStatus}")
}

/**
 * Null for any progress that is not WithErrorDetails. This value is also the remember key above.
 */
internal fun AndroidPreviewProgress.errorDetails(): String? =
  (this as? AndroidPreviewProgress.WithErrorDetails)?.details

/**
 * False while the preview is still being prepared or rendered. True once it is done, skipped or
 * has failed.
 */
private fun AndroidPreviewProgress.canShowButtons(): Boolean =
  when (this) {
    is AndroidPreviewProgress.Initialization -> false
    is AndroidPreviewProgress.Configuration -> false
    is AndroidPreviewProgress.CreatingRenderTask -> false
    is AndroidPreviewProgress.FastCompilation -> false
    is AndroidPreviewProgress.Inflating -> false
    is AndroidPreviewProgress.Rendering -> false
    is AndroidPreviewProgress.RenderingDone -> true
    is AndroidPreviewProgress.RenderingSkipped -> true
    is AndroidPreviewProgress.FastCompilationError -> true
    is AndroidPreviewProgress.FastCompilationFailure -> true
    is AndroidPreviewProgress.RenderingFailed -> true
  }

/**
 * Hides buttons while a build runs or once the project is Ready.
 */
private fun ProjectBuildStatus.canShowButtons(): Boolean =
  when (this) {
    ProjectBuildStatus.NotReady -> true
    ProjectBuildStatus.Building -> false
    ProjectBuildStatus.NeedsBuild -> true
    ProjectBuildStatus.OutOfDate -> true
    ProjectBuildStatus.Ready -> false
  }

/**
 * Both sides must allow buttons. For example, RenderingDone with Ready gives true && false =
 * false, while RenderingFailed with OutOfDate gives true.
 */
internal fun PreviewProgressState.WithBuildStatus.canShowButtons(): Boolean =
  progress.canShowButtons() && buildStatus.canShowButtons()

/** [canShowButtons] of [state]. */
@JvmName("canShowButtonsOf")
internal fun canShowButtons(state: PreviewProgressState.WithBuildStatus): Boolean = state.canShowButtons()

/** [errorDetails] of [progress]. */
@JvmName("errorDetailsOf")
internal fun errorDetails(progress: AndroidPreviewProgress): String? = progress.errorDetails()

/**
 * Null for RenderingDone and RenderingSkipped, which hands the text to the build status in the
 * combined statusText.
 */
private fun AndroidPreviewProgress.statusText(): String? =
  when (this) {
    is AndroidPreviewProgress.Initialization -> "Loading…"
    is AndroidPreviewProgress.Configuration -> "Loading…"
    is AndroidPreviewProgress.CreatingRenderTask -> "Loading…"
    is AndroidPreviewProgress.FastCompilation -> "Loading…"
    is AndroidPreviewProgress.Inflating -> "Loading…"
    is AndroidPreviewProgress.Rendering -> "Loading…"
    is AndroidPreviewProgress.RenderingDone -> null
    is AndroidPreviewProgress.RenderingSkipped -> null
    is AndroidPreviewProgress.FastCompilationError -> "Project is out of date"
    is AndroidPreviewProgress.FastCompilationFailure -> "Project is out of date"
    is AndroidPreviewProgress.RenderingFailed -> "Project is out of date"
  }

private fun ProjectBuildStatus.statusText(): String =
  when (this) {
    ProjectBuildStatus.NotReady -> "Project needs build"
    ProjectBuildStatus.Building -> "Loading…"
    ProjectBuildStatus.NeedsBuild -> "Project needs build"
    ProjectBuildStatus.OutOfDate -> "Project is out of date"
    ProjectBuildStatus.Ready -> "Ready"
  }

/**
 * Examples: RenderingDone with Building gives null ?: "Loading…". Rendering with Ready gives
 * "Loading…", because progress wins. RenderingSkipped with Ready gives "Ready".
 */
private fun PreviewProgressState.WithBuildStatus.statusText(): String =
  progress.statusText() ?: buildStatus.statusText()

/**
 * Names every progress kind separately, unlike statusText, which collapses them into three
 * outcomes. Used only by the debug panel.
 */
private fun AndroidPreviewProgress.debugStatusText(): String =
  when (this) {
    is AndroidPreviewProgress.Initialization -> "Initialization"
    is AndroidPreviewProgress.Configuration -> "Configuration"
    is AndroidPreviewProgress.CreatingRenderTask -> "Creating render task"
    is AndroidPreviewProgress.FastCompilation -> "Fast compilation"
    is AndroidPreviewProgress.Inflating -> "Inflating"
    is AndroidPreviewProgress.Rendering -> "Rendering"
    is AndroidPreviewProgress.RenderingDone -> "Rendering done"
    is AndroidPreviewProgress.RenderingSkipped -> "Rendering was skipped"
    is AndroidPreviewProgress.FastCompilationError -> "Fast compilation recoverable error (see details)"
    is AndroidPreviewProgress.FastCompilationFailure -> "Fast compilation unrecoverable error (see details)"
    is AndroidPreviewProgress.RenderingFailed -> "Rendering has failed (see details)"
  }

/**
 * Null for the same two finished states as statusText, so the build status picks the banner then.
 */
private fun AndroidPreviewProgress.bannerType(): BannerType? =
  when (this) {
    is AndroidPreviewProgress.Initialization -> BannerType.Progress
    is AndroidPreviewProgress.Configuration -> BannerType.Progress
    is AndroidPreviewProgress.CreatingRenderTask -> BannerType.Progress
    is AndroidPreviewProgress.FastCompilation -> BannerType.Progress
    is AndroidPreviewProgress.Inflating -> BannerType.Progress
    is AndroidPreviewProgress.Rendering -> BannerType.Progress
    is AndroidPreviewProgress.RenderingDone -> null
    is AndroidPreviewProgress.RenderingSkipped -> null
    is AndroidPreviewProgress.FastCompilationError -> BannerType.Warning
    is AndroidPreviewProgress.FastCompilationFailure -> BannerType.Warning
    is AndroidPreviewProgress.RenderingFailed -> BannerType.Warning
  }

private fun ProjectBuildStatus.bannerType(): BannerType =
  when (this) {
    ProjectBuildStatus.NotReady -> BannerType.Warning
    ProjectBuildStatus.Building -> BannerType.Progress
    ProjectBuildStatus.NeedsBuild -> BannerType.Warning
    ProjectBuildStatus.OutOfDate -> BannerType.Warning
    ProjectBuildStatus.Ready -> BannerType.Success
  }

/**
 * Examples: RenderingSkipped with Ready gives Success. FastCompilationError with Ready gives
 * Warning. Inflating with NeedsBuild gives Progress.
 */
private fun PreviewProgressState.WithBuildStatus.bannerType(): BannerType =
  progress.bannerType() ?: buildStatus.bannerType()

@Composable
internal fun RowScope.StatusText(state: PreviewProgressState.WithBuildStatus) {
  // Weight 1f lets the text take the row width left over by its siblings. The 2dp top padding
  // matches the icon's padding in iconModifier.
  UiText(
    text = state.statusText(),
    modifier = Modifier
      .weight(1f)
      .padding(top = 2.dp),
  )
}

@Composable
internal fun StatusIcon(bannerType: BannerType) {
  // For animated banner types, the Spinner supplies a rotation to the icon and carries the
  // modifier itself. Otherwise the modifier goes straight on the Icon.
  if (bannerType.animated) {
    Spinner(modifier = iconModifier(bannerType)) { rotation ->
      Icon(
        icon = bannerType.iconKey,
        customPalette = iconPalette(bannerType),
        rotation = rotation
      )
    }
  }
  else {
    Icon(
      icon = bannerType.iconKey,
      modifier = iconModifier(bannerType),
      customPalette = iconPalette(bannerType),
    )
  }
}

@Composable
private fun ReadScope.iconModifier(bannerType: BannerType): Modifier {
  // Only Success gets a background color, read from the theme.
  val backgroundColor = when (bannerType) {
    BannerType.Success -> theme[ThemeKeys.problemsWidgetCheckmarkBackground]
    BannerType.Progress -> null
    BannerType.Warning -> null
  }
  return Modifier
    .let {
      // The background is applied before the padding, so it also covers the 2dp padded area.
      if (backgroundColor != null) {
        it.background(color = backgroundColor)
      }
      else {
        it
      }
    }
    .padding(top = 2.dp)
}

@Composable
private fun ReadScope.iconPalette(bannerType: BannerType): Map<String, Color>? =
  when (bannerType) {
    // Success recolors the palette entry "icon" with the checkmark foreground color. The other
    // types pass null.
    BannerType.Success -> mapOf(
      "icon" to theme[ThemeKeys.problemsWidgetCheckmarkForeground],
    )
    BannerType.Progress -> null
    BannerType.Warning -> null
  }

/** [iconModifier] and [iconPalette] for [StatusIcon], which draws without a context receiver: read in the root context. */
@Composable
private fun iconModifier(bannerType: BannerType): Modifier = ElnoviaContext.Root.iconModifier(bannerType)

@Composable
private fun iconPalette(bannerType: BannerType): Map<String, Color>? = ElnoviaContext.Root.iconPalette(bannerType)

/**
 * The setting is queried for the configured Android project root each time this is called.
 */
private fun showPreviewDebugInfo(): Boolean =
  querySettingsKey(androidPreviewDebugPanel, findConfiguredAndroidProjectRootAddress())

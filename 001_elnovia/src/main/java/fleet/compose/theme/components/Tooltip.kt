package fleet.compose.theme.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.TooltipArea
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.loosenHorizontally

import fleet.compose.foundation.input.inputHandler
import fleet.compose.theme.overlay.OverlayHost

import kotlinx.coroutines.Job

import elnovia.ID
import elnovia.ElnoviaContext
import elnovia.model.Trigger
import elnovia.ui.components.triggerToShortcut
import elnovia.ui.core.DebugLocation
import elnovia.ui.core.accessibleNameFrom
import elnovia.ui.core.boundary
import elnovia.ui.core.collectLayoutBuilder
import elnovia.ui.core.emitLayout
import elnovia.ui.core.hasLayoutEmissionStack
import elnovia.ui.core.measureStateless
import elnovia.ui.core.metaDataSquashToNextAccessible

/** [tooltipContent] on the tooltip's surface (the theme's tooltip background and border), at most [maxWidth] wide. */
@Composable
internal fun ElnoviaContext.tooltipSurface(maxWidth: Dp, tooltipContent: @Composable ElnoviaContext.() -> Unit) {
  val shape = androidx.compose.foundation.shape.RoundedCornerShape(4.dp)
  androidx.compose.foundation.layout.Box(
    Modifier
      .widthIn(max = maxWidth)
      .background(getTheme()[ThemeKeys.tooltipBackground], shape)
      .border(1.dp, getTheme()[ThemeKeys.tooltipBorder], shape)
      .padding(horizontal = 8.dp, vertical = 4.dp)
  ) {
    tooltipContent()
  }
}

/**
 * A component that displays a tooltip for [anchorBuilder].
 */
@Composable
fun ElnoviaContext.withTooltip(
  text: String? = null,
  trigger: Trigger? = null,
  delayInMillis: Long = 500L,
  shortcutText: String? = trigger?.let { triggerToShortcut(it) },
  tooltipContent: @Composable ElnoviaContext.() -> Unit = defaultTooltipContent(text, shortcutText),
  anchorBuilder: @Composable ElnoviaContext.() -> Unit,
) {
  val accessibleName = accessibleNameFrom(text, trigger)
  if (!hasLayoutEmissionStack) {
    // Outside an elnovia layout root (in a window that Compose lays out) the anchor is composed in place, and the text
    // names the button whose only content is an icon in it.
    CompositionLocalProvider(LocalTooltipText provides text?.takeIf { it.isNotBlank() }) {
      if (text.isNullOrBlank() && shortcutText == null) anchorBuilder()
      else withTooltip(tooltipContent, delayInMillis = delayInMillis, anchorBuilder = anchorBuilder)
    }
    return
  }
  // The anchor is collected once into a layout builder so both branches emit the same layout, with
  // the accessible name attached to the next accessible element.
  val hostLayoutBuilder = collectLayoutBuilder {
    metaDataSquashToNextAccessible(TooltipWithTooltipHostLayoutBuilderClosure1x1(accessibleName))
    anchorBuilder()
  }
  // A blank tooltipText counts as absent, but an empty shortcutText still produces a tooltip
  // because only null is checked.
  if (text.isNullOrBlank() && shortcutText == null) {
    // If there is not tooltipText or shortcutText, then no tooltip really.
    emitLayout(hostLayoutBuilder)
  } else {
    withTooltip(tooltipContent, delayInMillis = delayInMillis) {
      emitLayout(hostLayoutBuilder)
    }
  }
}

/**
 * A component that displays a tooltip for [anchorBuilder].
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ElnoviaContext.withTooltip(
  tooltipContent: @Composable ElnoviaContext.() -> Unit,
  delayInMillis: Long = 500L,
  maxWidth: Dp = 400.dp,
  anchorBuilder: @Composable ElnoviaContext.() -> Unit,
) {
  if (!hasLayoutEmissionStack) {
    // Outside an elnovia layout root (in a window that Compose lays out) Compose shows the tooltip on hover.
    val context = this
    // The tooltip is drawn on its surface, as in a layout root.
    TooltipArea(tooltip = { context.tooltipSurface(maxWidth, tooltipContent) }, delayMillis = delayInMillis.toInt()) { context.anchorBuilder() }
    return
  }
  withTooltipInLayoutRoot(tooltipContent, delayInMillis, maxWidth, anchorBuilder)
}

@Composable
private fun ElnoviaContext.withTooltipInLayoutRoot(
  tooltipContent: @Composable ElnoviaContext.() -> Unit,
  delayInMillis: Long,
  maxWidth: Dp,
  anchorBuilder: @Composable ElnoviaContext.() -> Unit,
) = boundary {
  val tooltipId = ID()
  val tooltipState = LocalTooltipState.current
  // Wrapped so a running show job reads the latest delay instead of the value captured when it
  // started.
  val currentDelayInMillis = rememberUpdatedState(delayInMillis)
  // Stays null until a position for the tooltip has been set.
  val position = remember { mutableStateOf<DpOffset?>(null) }
  // Holds the pending show job so it can be found again across recompositions.
  val showJob = remember { mutableStateOf<Job?>(null) }
  val debugName = "withTooltip"
  val debugLocation = DebugLocation(anchorBuilder)
  boundary(
    TooltipWithTooltipClosure3x1(
      debugName, debugLocation, tooltipId, maxWidth, tooltipContent, anchorBuilder,
      tooltipState, showJob, position, currentDelayInMillis
    )
  )
}

/**
 * Only renders the tooltip if [anchorBuilder] doesn't fit into the available width
 */
@Composable
fun ElnoviaContext.maybeWithTooltip(
  tooltipText: String? = null,
  shortcutTrigger: Trigger? = null,
  maxWidth: Dp = 400.dp,
  shortcutText: String? = shortcutTrigger?.let { triggerToShortcut(it) },
  tooltipContent: @Composable ElnoviaContext.() -> Unit = defaultTooltipContent(tooltipText, shortcutText),
  anchorBuilder: @Composable ElnoviaContext.() -> Unit,
) {
  BoxWithConstraints {
    // Width of the anchor under the real constraints, for comparison with the unconstrained
    // measurement below.
    val size = measureStateless(constraints, TooltipMaybeWithTooltipSizeClosure2x1(anchorBuilder))
    // Measures the anchor again with the horizontal limit removed, giving the width it would take
    // if nothing clipped it.
    val unlimitedWidthSize = measureStateless(
      constraints.loosenHorizontally(),
      TooltipMaybeWithTooltipUnlimitedWidthSizeClosure2x1(anchorBuilder)
    )
    // Only a width narrower than the unconstrained measurement means the anchor is truncated;
    // equal widths mean it fits and no tooltip is attached.
    if (size.width < unlimitedWidthSize.width) {
      withTooltip(tooltipContent, maxWidth = maxWidth, anchorBuilder = TooltipMaybeWithTooltipClosure2x1(anchorBuilder))
    } else {
      anchorBuilder()
    }
  }
}

/**
 * Defines a host for the tooltips shown within [content]
 */
@Composable
fun ElnoviaContext.TooltipHost(
  content: @Composable ElnoviaContext.() -> Unit,
) {
  // One state per host, starting with no tooltips and false, shared through LocalTooltipState with
  // every withTooltip inside content.
  val tooltipState = remember { mutableStateOf(TooltipState(emptyList(), false)) }
  CompositionLocalProvider(LocalTooltipState provides tooltipState) {
    OverlayHost(
      TooltipOverlayHost,
      Modifier.inputHandler(TooltipTooltipHostClosure1x1(tooltipState)),
      content
    )
  }
}

private fun defaultTooltipContent(tooltipText: String?, shortcutText: String?): @Composable ElnoviaContext.() -> Unit {
  return {
    Row(content = TooltipDefaultTooltipContentClosure1x1(tooltipText, shortcutText))
  }
}

/** The text of the tooltip that the content is the anchor of, if any. */
internal val LocalTooltipText: ProvidableCompositionLocal<String?> = compositionLocalOf { null }

/**
 * Static local, so changing the provided value recomposes everything below the provider, not just
 * the readers.
 */
private val LocalTooltipState: ProvidableCompositionLocal<MutableState<TooltipState>> =
  staticCompositionLocalOf(TooltipLocalTooltipStateClosure)

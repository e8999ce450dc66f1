/*
 * Draws the editor gutter's fold indicators with Compose. An expanded region shows a down chevron,
 * plus an up chevron on hover. A collapsed region shows a right chevron. Both widgets share a
 * private box that takes the gutter width and the region's height and reports pointer hover.
 * FoldableRegionWidget gets its hover state from the caller, while FoldedRegionWidget keeps its
 * own. registerFoldings binds renderers for SimpleFold, SelectableFold and FoldInlay in a
 * ContributionScope.
 */
package fleet.frontend.ui.editor

import andel.lines.LineBasedHeight
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.noriaComposed
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toHeight

import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.getDefaultIconSize
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.editor.SelectableFold
import fleet.frontend.editor.SimpleFold
import fleet.frontend.foldingRenderer
import fleet.frontend.icons.IconKeys
import fleet.frontend.inlayRenderer
import fleet.kernel.plugins.ContributionScope

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.FoldInlay
import elnovia.ui.core.boundary
import elnovia.ui.events.HandlerScope

val enterAnimationSpec: TweenSpec<Float> = tween(durationMillis = 130, delayMillis = 0)

/**
 * The exit waits 70 ms and then runs 170 ms, so it ends 240 ms after it starts, while the enter
 * ends after 130 ms.
 */
val exitAnimationSpec: TweenSpec<Float> = tween(durationMillis = 170, delayMillis = 70)

@Composable
fun ElnoviaContext.foldingsWidth(hasFoldings: Boolean): Dp =
  if (hasFoldings) {
    4.dp + getDefaultIconSize().width
  } else {
    0.dp
  }

/**
 * A missing setting compares unequal to false, so it counts as showing foldings. Any existing fold
 * also returns true even when the setting is false.
 */
fun hasFoldings(it: EditorData): Boolean =
  it.settings[EditorRenderingSettingsKeys.showFoldings.toEditorSettingsKey()] !=
      false || it.folds.asIterable().iterator().hasNext()

/**
 * The caller owns the hover state through isHovered and onHoverChange. The down chevron stays
 * pinned to the top line of the region.
 */
@Composable
fun ElnoviaContext.FoldableRegionWidget(
  lineHeight: Dp,
  height: LineBasedHeight,
  visibleByDefault: Boolean,
  isHovered: Boolean,
  onHoverChange: (Boolean) -> Unit,
  modifier: Modifier = Modifier,
  onClick: (HandlerScope) -> Unit,
) {
  FoldingWidget(
    visibleByDefault = visibleByDefault,
    height = height,
    lineHeight = lineHeight,
    modifier = modifier,
    onClick = onClick,
    isHovered = isHovered,
    onHoverChange = onHoverChange,
  ) {
    // The colour key is computed once, so both chevrons switch colour together on hover.
    val iconColor = foldingWidgetIconColor(isHovered = isHovered)
    Icon(
      iconKey = IconKeys.chevronDown,
      modifier = Modifier.height(lineHeight).wrapContentHeight().align(Alignment.TopCenter),
      colorOverrides = mapOf("icon" to getTheme().get(iconColor)),
    )
    // The closing chevron is only shown for regions at least two lines high
    if (isHovered && height >= LineBasedHeight.fromRatio(2f)) {
      Icon(
        iconKey = IconKeys.chevronUp,
        modifier = Modifier.height(lineHeight).wrapContentHeight().align(Alignment.BottomCenter),
        colorOverrides = mapOf("icon" to getTheme().get(iconColor)),
      )
    }
  }
}

@Composable
fun ElnoviaContext.FoldedRegionWidget(
  lineHeight: Dp,
  modifier: Modifier = Modifier,
  onClick: (HandlerScope) -> Unit,
) {
  // This widget holds its own hover flag because callers give it none, and it is always one line
  // high.
  var isHovered by remember { mutableStateOf(false) }
  FoldingWidget(
    visibleByDefault = true,
    height = LineBasedHeight.ONE_LINE,
    lineHeight = lineHeight,
    modifier = modifier,
    onClick = onClick,
    isHovered = isHovered,
    onHoverChange = remember { { value: Boolean -> isHovered = value } },
  ) {
    Icon(
      iconKey = IconKeys.chevronRight,
      modifier = Modifier.height(lineHeight).wrapContentHeight().align(Alignment.Center),
      colorOverrides = mapOf("icon" to getTheme().get(foldingWidgetIconColor(isHovered = isHovered))),
    )
  }
}

@Composable
private fun ElnoviaContext.FoldingWidget(
  lineHeight: Dp,
  height: LineBasedHeight,
  visibleByDefault: Boolean,
  isHovered: Boolean,
  onHoverChange: (Boolean) -> Unit,
  onClick: (HandlerScope) -> Unit,
  modifier: Modifier = Modifier,
  content: @Composable BoxScope.() -> Unit,
) {
  boundary {
    val offset = 4.dp
    // The width is the full gutter and the height is the region's line count times lineHeight.
    // Left padding of 4 dp leaves the icon's width for content, and propagateMinConstraints makes
    // children fill that space.
    Box(
      modifier =
        modifier
          .size(foldingsWidth(hasFoldings = true), height.toHeight(lineHeight))
          .absolutePadding(left = offset)
          .hoverable(shareWithNodesBehind = false, onHoverChange = onHoverChange)
          .pointerHoverIcon(PointerIcon.Hand),
      propagateMinConstraints = true,
      content = EditorFoldingsFoldingWidgetClosure1x1(visibleByDefault, isHovered, onClick, content),
    )
  }
}

/**
 * The hovered and default states map to two separate theme keys.
 */
internal fun foldingWidgetIconColor(isHovered: Boolean): ThemeKey<Color> =
  if (isHovered) {
    ThemeKeys.editorFoldIndicatorIconHovered
  } else ThemeKeys.editorFoldIndicatorIconDefault

fun ContributionScope.registerFoldings() {
  foldingRenderer(SimpleFold::class, EditorFoldingsRegisterFoldingsClosure)
  foldingRenderer(SelectableFold::class, EditorFoldingsRegisterFoldingsClosure2)
  inlayRenderer(FoldInlay::class, EditorFoldingsRegisterFoldingsClosure3)
}

// Tracks whether the pointer is over the node and reports changes to onHoverChange
private fun Modifier.hoverable(
  shareWithNodesBehind: Boolean = true,
  onHoverChange: (Boolean) -> Unit,
): Modifier = noriaComposed { elnoviaContext ->
  with(elnoviaContext) {
    // The effect and the pointer handler are set up once, so they read the newest callback through
    // this state rather than capturing a stale one.
    val currentOnHoverChange = rememberUpdatedState(onHoverChange)
    // This flag is shared between the disposable effect and the pointer handler created below.
    val isHovered = remember { mutableStateOf(false) }
    DisposableEffect(Unit, EditorFoldingsHoverableClosure1x1x1(isHovered, currentOnHoverChange))
    // Keying on shareWithNodesBehind restarts pointer handling whenever that flag changes.
    Modifier.pointerInput(
      shareWithNodesBehind,
      EditorFoldingsHoverableClosure1x1x2(shareWithNodesBehind, isHovered, currentOnHoverChange),
    )
  }
}

/*
 * Draws daemon diagnostics as compact, severity-coloured badges in the editor, plus rows for a
 * popup list. The renderer is registered through postlineRenderer for DaemonDiagnosticsPostline.
 * The meta overload reads the editor's barrier and seconds cells, keeps only postlines whose
 * timestamp has passed the barrier, and wraps them in padding and a width cap. The constraints
 * overload orders postlines by severity and picks a plain clickable badge for one postline or an
 * expandable Layout for several. The badge itself is drawn by renderPostline, coloured by the
 * severity-to-theme-key mapping.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

import fleet.compose.theme.getTheme
import fleet.compose.theme.graphics.css
import fleet.compose.theme.getDensity
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.FeatureFlags
import fleet.frontend.postlineRenderer
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.code.daemon.DaemonApi
import fleet.util.openmap.BoundedOpenMap

import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.scope
import elnovia.state
import elnovia.model.ThemeKey
import elnovia.ui.withModifier
import elnovia.ui.components.clickable
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorVerticalScrollbarAreaWidth
import elnovia.ui.components.editor.PostlinesBarrier
import elnovia.ui.components.editor.SecondsState
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultListCell
import elnovia.ui.core.boundary

internal val popupPreferredGapSize = 60.dp

/**
 * Nothing is drawn unless the feature flag is on. When size > 1 a second segment follows the
 * first; with justIcon the inner paddings shrink to 2dp and there is no spacer. Without justIcon a
 * 1dp spacer splits the pill. Example: size = 3, justIcon = false gives 4dp paddings on both
 * segments with a 1dp gap between them.
 */
@Composable
internal fun ElnoviaContext.renderPostline(
  postline: DaemonDiagnosticsPostline,
  size: Int = 1,
  justIcon: Boolean = false,
) {
  if (FeatureFlags.showDaemonPostlines) {
    // Severities with no theme key get this fixed CSS colour instead.
    val backgroundColor = postline.bgColorKey?.let { getTheme().get(it) } ?: Color.css("AAA2A6")
    Row(
      modifier = Modifier
        .pointerHoverIcon(PointerIcon.Default)
        .padding(vertical = 1.dp)
        .clip(RoundedCornerShape(4.dp))
        .height(20.dp),
      verticalAlignment = Alignment.CenterVertically,
      propagateMinConstraints = true,
    ) {
      // Both segments share one background, so the Row's rounded clip makes them read as a single
      // pill.
      val partsModifier = Modifier.background(backgroundColor)
      val multiWithIcon = justIcon && size > 1
      // A weight with fill = false lets this segment shrink under tight width without stretching
      // to fill spare space.
      Box(
        modifier = partsModifier.weight(1f, false).padding(start = 4.dp, end = if (multiWithIcon) 2.dp else 4.dp),
        contentAlignment = Alignment.Center,
        content = DaemonPostlinesRenderPostlineClosure1x1(justIcon, postline),
      )
      if (size > 1) {
        if (!justIcon) {
          Spacer(Modifier.width(1.dp))
        }
        Box(
          modifier = partsModifier.padding(start = if (multiWithIcon) 2.dp else 4.dp, end = 4.dp),
          contentAlignment = Alignment.Center,
          content = DaemonPostlinesRenderPostlineClosure1x2(size, partsModifier),
        )
      }
    }
  }
}

fun ContributionScope.daemonPostlineExt() {
  postlineRenderer(DaemonDiagnosticsPostline::class, DaemonPostlinesDaemonPostlineExtClosure)
}

@Composable
internal fun ElnoviaContext.daemonPostline(postlines: List<Pair<Long, DaemonDiagnosticsPostline>>, meta: BoundedOpenMap<EditorData, Any?>) {
  // The function returns without drawing when editor meta lacks either cell.
  val postlinesBarrier = meta[PostlinesBarrier] as Cell<Long>? ?: return
  val postlinesSecondsState = meta[SecondsState] as Cell<Long?>? ?: return
  // read only to subscribe to the seconds state
  read(postlinesSecondsState)
  // Reading the barrier through read also subscribes to it. With a barrier of 100, a timestamp of
  // 100 is shown and 101 stays hidden until the barrier moves.
  val visible = postlines.filter { it.second.timestamp <= read(postlinesBarrier) }
  if (visible.isNotEmpty()) {
    // The end padding reserves the vertical scrollbar area and falls back to 16dp when meta gives
    // no width.
    withModifier(Modifier.padding(start = 4.dp, end = getDensity().run { (meta[EditorVerticalScrollbarAreaWidth] as Int?)?.toDp() ?: 16.dp })) {
      withModifier(Modifier.widthIn(max = 400.dp), DaemonPostlinesDaemonPostlineClosure4x1(visible))
    }
  }
}

@Composable
internal fun ElnoviaContext.daemonPostline(postlines: List<Pair<Long, DaemonDiagnosticsPostline>>, constraints: Constraints) {
  // After this sort, index 0 holds the postline that comes first in severity order. An empty list
  // would throw at postlines[0], so callers must pass at least one entry.
  val postlines = postlines.sortedBy { it.second.severity }
  val topPostline = postlines[0]
  // This switches to icon-only mode at a max width of 68dp or less. For example, at density 2 that
  // is 136px or less.
  val justIcon = constraints.maxWidth <= getDensity().run { 68.dp.roundToPx() }
  boundary {
    if (postlines.size == 1) {
      // Scoping by the postline id keys this subtree's state to that postline.
      scope(topPostline.second.id) {
        clickable(
          DaemonPostlinesDaemonPostlineClosure5x1x1(topPostline),
          content = DaemonPostlinesDaemonPostlineClosure5x1x2(topPostline, postlines, justIcon),
        )
      }
    }
    else {
      // Holds the expanded state across recompositions. The measure policy below is remembered
      // once per composition.
      val expandedState = state(DaemonPostlinesDaemonPostlineExpandedStateClosure5x1)
      Layout(
        content = DaemonPostlinesDaemonPostlineClosure5x2(expandedState, postlines, topPostline, justIcon),
        measurePolicy = remember { AltEnterPopupSamAndroidxComposeUiLayoutMeasurePolicyClosure0(DaemonPostlinesDaemonPostlineClosure5x3x1) },
      )
    }
  }
}

/**
 * Any severity outside these five gives null, which sends renderPostline to its fallback colour.
 */
private val DaemonDiagnosticsPostline.bgColorKey: ThemeKey<Color>?
  get() = when(severity) {
    DaemonApi.Severity.ERROR -> ThemeKeys.PostlineBackgroundError
    DaemonApi.Severity.WARNING -> ThemeKeys.PostlineBackgroundWarning
    DaemonApi.Severity.WEAK_WARNING -> ThemeKeys.PostlineBackgroundWeakWarning
    DaemonApi.Severity.INFO -> ThemeKeys.PostlineBackgroundInfo
    DaemonApi.Severity.UNUSED -> ThemeKeys.PostlineBackgroundUnused
    else -> null
  }

@Composable
internal fun ElnoviaContext.renderPostlinePopupItem(postline: DaemonDiagnosticsPostline, opts: ListItemOpts) {
  // Popup rows use a fixed 28dp height with 4dp horizontal padding around the content.
  defaultListCell(
    opts = opts,
    icon = DaemonPostlinesRenderPostlinePopupItemClosure,
    modifier = Modifier.height(28.dp),
    content = { colors ->
      Row(
        Modifier.padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = DaemonPostlinesRenderPostlinePopupItemClosure2x1(postline, colors),
      )
    },
  )
}

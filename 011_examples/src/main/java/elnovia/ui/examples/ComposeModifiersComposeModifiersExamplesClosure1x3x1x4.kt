/*
 * Renders two 80 dp squares that compare a red outline over a theme surface with the same outline
 * over a plain shaped background. Both squares read the edges list and the two corner-radius
 * states during composition, so changing any of them recomposes both squares. The edge set and
 * shape are built once and passed to both spacers, so the only difference between the squares is
 * surface versus background.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.compose.theme.Edge
import fleet.compose.theme.outline
import fleet.compose.theme.surface
import fleet.util.EnumSet

import elnovia.impl.Runtime

/**
 * Row of two spacers showing an outline combined with a surface and with a background,
 * restricted to the selected [edges] and using the configured corner radii.
 */
internal class ComposeModifiersComposeModifiersExamplesClosure1x3x1x4(
  private val edges: SnapshotStateList<Edge>,
  private val topCornerRadius: MutableState<Dp>,
  private val bottomCornerRadius: MutableState<Dp>,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(scope: RowScope) {
    val edgeWidth = 4.dp
    val italicCornerWidth = 80.dp
    val tmp0_surfaceColor = Color.Magenta
    val tmp1_outlineColor = Color.Red
    val tmp2_surfaceBorderWidth = edgeWidth
    val tmp3_surfaceBorderColor = Color.Cyan
    val tmp4_outlineBorderWidth = edgeWidth
    // An empty list takes the noneOf branch, so copyOf is only ever given at least one edge.
    val tmp5_surfaceEdges =
      if (edges.isEmpty()) {
        EnumSet.noneOf<Edge>()
      }
      else {
        EnumSet.copyOf(edges)
      }
    // RoundedCornerShape takes topStart, topEnd, bottomEnd and bottomStart, so the top radius
    // rounds both top corners and the bottom radius rounds both bottom corners. For example, a top
    // radius of 16 dp with a bottom radius of 0 dp gives a shape rounded only at the top.
    val tmp6_corners = RoundedCornerShape(topCornerRadius.value, topCornerRadius.value, bottomCornerRadius.value, bottomCornerRadius.value)
    Runtime.enterScope(scope, 552)
    // The surface variant adds its own 4 dp cyan border on the selected edges alongside the 4 dp
    // red outline.
    Spacer(
        scope,
        Modifier.outline(
          borderWidth = tmp4_outlineBorderWidth,
          color = tmp1_outlineColor,
          shape = tmp6_corners,
          edges = tmp5_surfaceEdges
        )
      .surface(
          color = tmp0_surfaceColor,
          borderWidth = tmp2_surfaceBorderWidth,
          borderColor = tmp3_surfaceBorderColor,
          shape = tmp6_corners,
          edges = tmp5_surfaceEdges
        )
      .size(italicCornerWidth)
      )
    Runtime.exitScope(scope)
    Runtime.enterScope(scope, 553)
    // Same outline, but the magenta fill comes from background clipped to the shared shape, with
    // no border of its own.
    Spacer(
        scope,
        Modifier.outline(
          borderWidth = tmp4_outlineBorderWidth,
          color = tmp1_outlineColor,
          shape = tmp6_corners,
          edges = tmp5_surfaceEdges
        )
      .background(
          color = tmp0_surfaceColor,
          shape = tmp6_corners
        )
      .size(italicCornerWidth)
      )
    Runtime.exitScope(scope)
  }
}

/*
 * Builds the content of a BoxWithConstraints for the plan chart by mapping each bar's node start
 * and duration to a pixel offset and width, relative to the root node and the box's maximum width.
 * The same two measuring lambdas feed both the drawing content and a hit-test helper shared by the
 * two click handlers, so taps resolve against the drawn geometry. The TextMeasurer, theme and
 * density are captured during composition and passed to the content.
 */
package fleet.reporting.fahrplan.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.unit.IntOffset

import fleet.compose.theme.density
import fleet.compose.theme.theme
import fleet.compose.theme.util.round

import elnovia.ui.components.clickable

internal class FahrplanViewScopeViewClosure1x2(
  private val plan: FahrplanModel,
  private val collapsedNodesState: State<Set<Fahrplan.NodeId>>,
  private val barsData: List<BarData>,
  private val borderColor: Color,
  private val root: Fahrplan.Node,
  private val viewModel: FahrplanViewModel,
) : @Composable (BoxWithConstraintsScope) -> Unit {
  @Composable override fun invoke(scope: BoxWithConstraintsScope) {
    with(scope) {
      val viewWidth = scope.constraints.maxWidth
      val minBarWidth = scope.minBarWidth
      val barHeight = scope.barHeight

      // Width is the node's share of the root duration scaled to the view width, never below
      // minBarWidth; for example, duration 25 of a root lasting 100 in a 400 px view gives 100 px.
      val measureBarWidth: (BarData) -> Int = { data ->
        round(data.node.duration.toFloat() / root.duration * viewWidth).coerceAtLeast(minBarWidth)
      }

      // Y is the bar's group start line times the bar height; X is the start time measured from
      // the root start and scaled like the width, so start 50 on a root spanning 0 to 100 in a 400
      // px view gives x 200.
      val measureBarOffset: (BarData) -> IntOffset = { data ->
        val offsetY = barHeight * data.groupStartLine
        val offsetX = round((data.node.start - root.start).toFloat() / root.duration * viewWidth)
        IntOffset(offsetX, offsetY)
      }

      val findNodeInOffset = FahrplanViewScopeViewFindNodeInOffsetClosure1x2x1(viewModel, measureBarOffset,
                                                                                measureBarWidth, barHeight)

      val fontResolver = LocalFontFamilyResolver.current
      val currentDensity = density
      val layoutDirection = LocalLayoutDirection.current
      // Rebuilt only when the font resolver, the density or the layout direction changes.
      val measurer = remember(fontResolver, currentDensity, layoutDirection) {
        TextMeasurer(
          fontResolver,
          currentDensity,
          layoutDirection,
        )
      }
      val currentTheme = theme

      clickable(
        FahrplanViewScopeViewClosure1x2x1(findNodeInOffset, plan),
        FahrplanViewScopeViewClosure1x2x2(findNodeInOffset, collapsedNodesState, plan),
        content = FahrplanViewScopeViewClosure1x2x3(plan, currentDensity, barsData, measureBarOffset, measureBarWidth,
                                                    barHeight, borderColor, currentTheme, measurer),
      )
    }
  }
}

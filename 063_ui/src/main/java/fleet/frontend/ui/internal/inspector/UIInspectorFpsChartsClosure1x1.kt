/*
 * Lays out two performance charts in a column: an FPS counter for the captured render metrics and
 * an edtDelayGraph. Each chart has weight 1, so the two share the column's free height equally,
 * and an 8 dp spacer sits between them. Each chart is passed to withModifier as a Runtime.closure
 * value: the first captures renderPerfMetrics and the second captures nothing.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.ui.core.RenderPerfMetrics
import elnovia.ui.core.edtDelayGraph
import elnovia.ui.core.fpsCounter
import elnovia.ui.withModifier

internal class UIInspectorFpsChartsClosure1x1(
    @JvmField val renderPerfMetrics: RenderPerfMetrics,
) : @Composable (ColumnScope) -> Unit {
  @Composable
  override operator fun invoke(column: ColumnScope) {
    // The column is cast to ElnoviaContext, and every scope call below relies on that cast
    // succeeding.
    Runtime.enterScope(column as ElnoviaContext, 1037)
    val modifier = with(column) { Modifier.weight(1.0f) }
    column.withModifier(modifier,
      Runtime.closure(arrayOf<Any?>(this.renderPerfMetrics)) { metricsContext: ElnoviaContext ->
        Runtime.enterScope(metricsContext, 1036)
        metricsContext.fpsCounter(this.renderPerfMetrics)
        Runtime.exitScope(metricsContext)
      })
    Runtime.exitScope(column)
    Runtime.enterScope(column, 1038)
    column.Spacer(Modifier.height(8.dp))
    Runtime.exitScope(column)
    Runtime.enterScope(column, 1040)
    val modifier1 = with(column) { Modifier.weight(1.0f) }
    column.withModifier(modifier1,
      Runtime.closure(arrayOf<Any?>()) { graphContext: ElnoviaContext ->
        Runtime.enterScope(graphContext, 1039)
        graphContext.edtDelayGraph()
        Runtime.exitScope(graphContext)
      })
    Runtime.exitScope(column)
  }
}

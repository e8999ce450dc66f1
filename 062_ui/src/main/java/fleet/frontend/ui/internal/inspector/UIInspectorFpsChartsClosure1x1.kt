/*
 * Stacks two performance views in a column: an FPS counter fed by renderPerfMetrics on top, an 8dp
 * spacer, then the EDT delay graph. Both views get weight 1, so they split the column's leftover
 * height equally. Each part sits in its own enterScope/exitScope pair.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.impl.Runtime.enterScope
import elnovia.impl.Runtime.exitScope
import elnovia.ui.core.RenderPerfMetrics
import elnovia.ui.core.edtDelayGraph
import elnovia.ui.core.fpsCounter
import elnovia.ui.withModifier

internal class UIInspectorFpsChartsClosure1x1(
  val renderPerfMetrics: RenderPerfMetrics
) : Function1<ColumnScope, Unit> {
  override fun invoke(scope: ColumnScope) {
    // The scope is cast to ElnoviaContext at every use. A caller that passes a plain ColumnScope
    // fails here with ClassCastException.
    enterScope(scope as ElnoviaContext, 1036)
    val scope2 = scope as ElnoviaContext
    // weight is only available in ColumnScope, so it is built with the original scope before
    // switching to the Elnovia context.
    val modifier = with(scope) { Modifier.weight(1.0F) }
    // The inner closure captures renderPerfMetrics. Its scope 1035 nests inside 1036.
    withModifier(scope2, modifier, Runtime.closure(arrayOf(renderPerfMetrics), { scope: ElnoviaContext ->
      enterScope(scope, 1035)
      scope.fpsCounter(renderPerfMetrics)
      exitScope(scope)
    }))
    exitScope(scope as ElnoviaContext)
    enterScope(scope as ElnoviaContext, 1037)
    val scope3 = scope as ElnoviaContext
    scope3.Spacer(Modifier.height(8.dp))
    exitScope(scope as ElnoviaContext)
    enterScope(scope as ElnoviaContext, 1039)
    // The weight modifier is built inline with the column scope, as it is for the first chart. The
    // capture array is empty because edtDelayGraph takes no arguments.
    withModifier(scope as ElnoviaContext, with(scope) { Modifier.weight(1.0F) }, Runtime.closure(arrayOf(), { scope: ElnoviaContext ->
      enterScope(scope, 1038)
      scope.edtDelayGraph()
      exitScope(scope)
    }))
    exitScope(scope as ElnoviaContext)
  }
}

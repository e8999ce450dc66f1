/*
 * Renders the first child entity of a split. The child sits in a scope keyed by its eid, inside a
 * Box that carries a focus binding group for the same eid.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.Modifier

import fleet.compose.foundation.focusBindingGroup
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.renderEntity

import elnovia.ElnoviaContext
import elnovia.scope

internal class SplitPanelViewSplitPanelClosure1x2x1(private val first: LayoutEntity) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(elnoviaContext: ElnoviaContext) {
    elnoviaContext.scope(first.eid) {
      val modifier = Modifier.focusBindingGroup(first.eid)
      val os = arrayOf<Any?>(first)
      // propagateMinConstraints passes the Box's minimum size down to the rendered entity.
      Box(
          modifier, propagateMinConstraints = true,
          content = elnovia.impl.Runtime.closure<@Composable BoxScope.() -> Unit>(os, {
            // The cast assumes the BoxScope receiver is also an ElnoviaContext; otherwise it
            // throws before anything renders.
            val boxContext = this as ElnoviaContext
            elnovia.impl.Runtime.enterScope(boxContext, 1256)
            boxContext.renderEntity(first)
            elnovia.impl.Runtime.exitScope(boxContext)
          }))
    }
  }
}

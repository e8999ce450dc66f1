/*
 * Renders the optional second child entity of a split. When second is null, nothing is drawn at
 * all. Otherwise it is rendered like the first child, in an eid-keyed scope inside a Box with its
 * own focus binding group.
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

internal class SplitPanelViewSplitPanelClosure1x2x2(private val second: LayoutEntity?) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(elnoviaContext: ElnoviaContext) {
    // The let block skips the whole scope when second is null, so no empty Box is created.
    second?.let {
      elnoviaContext.scope(second.eid) {
        val modifier = Modifier.focusBindingGroup(second.eid)
        val os = arrayOf<Any?>(second)
        Box(
            modifier, propagateMinConstraints = true,
            content = elnovia.impl.Runtime.closure<@Composable BoxScope.() -> Unit>(os, {
              // The cast assumes the BoxScope receiver is also an ElnoviaContext; otherwise it
              // throws.
              val boxContext = this as ElnoviaContext
              elnovia.impl.Runtime.enterScope(boxContext, 1258)
              boxContext.renderEntity(second)
              elnovia.impl.Runtime.exitScope(boxContext)
            }))
      }
    }

  }
}

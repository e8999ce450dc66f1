/*
 * Builds the list-item content for one delta by handing its data and renderers to deltaView. It
 * also passes a toggle callback, which schedules a change through pluginScope.changeAsync so the
 * expand state is updated later, not during composition.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.Entity
import fleet.api.FileAddress
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.list.ListItemOpts

internal class DeltasViewDeltasViewListModelClosure1x1(private val delta: Delta,
                                                       private val entity: Entity,
                                                       private val expanded: Boolean,
                                                       private val deltaFocusedElement: StateCell<DeltasViewFocus?>?,
                                                       private val plaqueRenderer: DeltaPlaqueRenderer,
                                                       private val deltaRenderer: DeltaRenderer,
                                                       private val pluginScope: PluginScope,
                                                       private val expandedMap: ExpandedMap,
                                                       private val path: FileAddress) : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, listItemOpts: ListItemOpts) {
    context.deltaView(delta, entity, expanded, deltaFocusedElement, plaqueRenderer, deltaRenderer, listItemOpts) {
      pluginScope.changeAsync {
        with(expandedMap) {
          // toggle receives the inverted state. For an expanded item (expanded = true), it is
          // called as toggle(path, false).
          val collapsed = toggle(path, !expanded)
          if (collapsed) {
            // The scroll happens only when toggle returns true, so the list moves to this path
            // only in that case.
            scrollTo(path)
          }
        }
      }
    }
  }
}

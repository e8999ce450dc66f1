package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.entity
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.show
import fleet.frontend.layout.window
import fleet.kernel.plugins.PluginScope
import elnovia.ClosureContext

/**
 * Applies a focus change inside the split panel to the layout model: the newly focused child is
 * shown in the panel's window and gets focus. A panel no longer in a window ignores the change.
 */
internal class SplitPanelViewSplitPanelFocusBindingClosure1x1x2(
  private val pluginScope: PluginScope,
  private val splitPanelEntity: SplitPanelEntity,
) : (ClosureContext, Any?) -> Unit {
  override fun invoke(context: ClosureContext, newFocusedEid: Any?) {
    val window = splitPanelEntity.window() ?: return
    (newFocusedEid as? Int)?.let { eid ->
      (entity(eid) as? LayoutEntity)?.let { layoutEntity ->
        pluginScope.changeAsync {
          show(layoutEntity, ShowOpts(focus = true, window = window))
        }
      }
    }
  }
}

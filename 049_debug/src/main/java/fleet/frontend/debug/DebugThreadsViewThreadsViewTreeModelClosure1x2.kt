/*
 * Selection handler for the threads tree. When exactly one item is selected and it is a stack
 * frame, it starts a saga in the plugin scope that makes that frame active for the debug view and
 * session. Any other selection is ignored, and the handler always returns Propagate.STOP.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.frontend.navigation.ViewEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.model.Propagate
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.events.HandlerScope

internal class DebugThreadsViewThreadsViewTreeModelClosure1x2(
  private val pluginScope: PluginScope,
  private val debugView: ViewEntity<*>,
  private val sessionEntity: DebugSessionEntity,
) : (HandlerScope, List<TreeItem<*>>) -> Propagate {
  override fun invoke(handlerScope: HandlerScope, selectedItems: List<TreeItem<*>>): Propagate {
    val item = selectedItems.singleOrNull()?.item
    if (item != null) {
      when (item) {
        // Selecting a single stack frame makes it the active one
        is DebugStackFrameEntity -> {
          pluginScope.saga(item) {
            setActiveDebugFrame(debugView, sessionEntity, item, true)
          }
        }
      }
    }
    return Propagate.STOP
  }
}

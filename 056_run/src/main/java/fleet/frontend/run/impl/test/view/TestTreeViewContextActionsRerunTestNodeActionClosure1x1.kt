/*
 * Sets up the presenter for rerunning the selected test nodes. It first renames the action when
 * the selection has several nodes or a node with children. It then registers a callback that reads
 * the selection again at click time, passes those nodes to a saga, and starts the rerun. If smart
 * mode is required, the rerun is handed to runOrShowDialogIfIndexing. Otherwise rerunTestNodes is
 * called directly, with the debug flag defaulting to false.
 */
package fleet.frontend.run.impl.test.view

import fleet.common.run.api.test.TestNodeEntity
import fleet.frontend.run.impl.test.rerun.rerunTestNodes
import fleet.frontend.smartMode.runOrShowDialogIfIndexing
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.model.PresenterScope
import elnovia.model.Requirement

internal class TestTreeViewContextActionsRerunTestNodeActionClosure1x1(
  private val selectedTestNodes: Requirement<List<TestNodeEntity>>,
  private val pluginScope: PluginScope,
  private val rerunWithDebug: Requirement<Boolean?>,
) : (PresenterScope, Boolean) -> Unit {
  override fun invoke(presenterScope: PresenterScope, requiresSmartMode: Boolean) {
    val rerunNodes = presenterScope.safeValue(selectedTestNodes)
    // Example: a single leaf node keeps the existing name, but one node with children, or two
    // nodes of any kind, switches it to "Rerun Tests".
    if (rerunNodes.size > 1 || rerunNodes.firstOrNull()?.childNodes?.isNotEmpty() == true) {
      presenterScope.name = "Rerun Tests"
    }
    // This is read after the rename, so the indexing dialog shows the name that the presentation
    // ended with.
    val myName = presenterScope.name
    presenterScope.callback {
      // The selection may change between presentation and click, so it is read again here, and the
      // set drops duplicates.
      val stillSafeRerunNodes = safeValue(selectedTestNodes).toSet()

      // Nothing to rerun here when the selection is empty or contains a root node
      if (stillSafeRerunNodes.isEmpty() || stillSafeRerunNodes.any { it.parent == null }) {
        propagate()
        return@callback
      }

      pluginScope.saga(*stillSafeRerunNodes.toTypedArray()) {
        if (requiresSmartMode) {
          runOrShowDialogIfIndexing(
            myName,
            TestTreeViewContextActionsRerunTestNodeActionClosure1x1x1x2x1(
              pluginScope,
              stillSafeRerunNodes,
              this@callback,
              rerunWithDebug
            )
          )
        }
        else {
          // A null debug requirement counts as a normal run.
          pluginScope.rerunTestNodes(stillSafeRerunNodes,
                         this@callback.getValue(rerunWithDebug) ?: false)
        }
      }
    }
  }

}

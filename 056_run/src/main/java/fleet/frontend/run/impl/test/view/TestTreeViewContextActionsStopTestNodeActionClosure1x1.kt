/*
 * Reads the selected nodes from the perform scope, gathers their stoppable run nodes, and for each
 * one starts a saga in the plugin scope that writes a shared entity built from that node.
 */
package fleet.frontend.run.impl.test.view

import fleet.common.run.api.test.TestNodeEntity
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.kernel.plugins.PluginScope
import elnovia.model.PerformScope
import elnovia.model.Requirement

// Stops the run nodes behind the selected test nodes; without any, the action is passed on.
internal class TestTreeViewContextActionsStopTestNodeActionClosure1x1(
  private val selectedTestNodes: Requirement<List<TestNodeEntity>>,
  private val pluginScope: PluginScope,
) : (PerformScope) -> Unit {
  override fun invoke(callback: PerformScope) {
    // toSet drops run nodes reached from several selected tests, so each run node gets only one
    // saga.
    val testNodesToStop = callback.safeValue(selectedTestNodes)
      .flatMap { it.findRunNodeEntitiesToStop() }
      .toSet()

    if (testNodesToStop.isNotEmpty()) {
      testNodesToStop.forEach { runningNode ->
        with(pluginScope) {
          saga(runningNode) {
            change {
              shared(TestTreeViewContextActionsStopTestNodeActionClosure1x1x1x1x1x1(runningNode))
            }
          }
        }
      }
    }
    else {
      callback.propagate()
    }
  }
}

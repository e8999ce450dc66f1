/*
 * Reruns a fixed set of test nodes as a suspend action, reading the debug flag from the perform
 * scope only when invoked rather than at construction.
 */
package fleet.frontend.run.impl.test.view

import fleet.common.run.api.test.TestNodeEntity
import fleet.frontend.run.impl.test.rerun.rerunTestNodes
import fleet.kernel.plugins.PluginScope
import elnovia.model.PerformScope
import elnovia.model.Requirement

internal class TestTreeViewContextActionsRerunTestNodeActionClosure1x1x1x2x1(
  private val pluginScope: PluginScope,
  private val stillSafeRerunNodes: Set<TestNodeEntity>,
  private val callback: PerformScope,
  private val rerunWithDebug: Requirement<Boolean?>,
) : suspend () -> Unit {
  override suspend fun invoke() {
    // A null debug requirement falls back to false, so the rerun runs without the debugger.
    pluginScope.rerunTestNodes(stillSafeRerunNodes, callback.getValue(rerunWithDebug) ?: false)
  }
}

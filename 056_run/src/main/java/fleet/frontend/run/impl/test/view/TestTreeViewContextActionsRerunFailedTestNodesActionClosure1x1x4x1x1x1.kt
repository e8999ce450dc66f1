/*
 * A suspendable callback that holds a set of failed test nodes and, when invoked, reruns them
 * through the plugin scope, reading the debug flag at that moment.
 */
package fleet.frontend.run.impl.test.view

import fleet.common.run.api.test.TestNodeEntity
import fleet.frontend.run.impl.test.rerun.rerunTestNodes
import fleet.kernel.plugins.PluginScope

import elnovia.model.PerformScope
import elnovia.model.Requirement

internal class TestTreeViewContextActionsRerunFailedTestNodesActionClosure1x1x4x1x1x1(
  private val pluginScope: PluginScope,
  private val failedTests: Set<TestNodeEntity>,
  private val thisCallback: PerformScope,
  private val rerunWithDebug: Requirement<Boolean?>,
) : suspend () -> Unit {
  override suspend fun invoke() {
    // A null debug value, including one that was never supplied, falls back to false, so the rerun
    // is a plain run.
    pluginScope.rerunTestNodes(failedTests, thisCallback.getValue(rerunWithDebug) ?: false)
  }
}

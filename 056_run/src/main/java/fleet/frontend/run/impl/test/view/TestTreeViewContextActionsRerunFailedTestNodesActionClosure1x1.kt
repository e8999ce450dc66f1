package fleet.frontend.run.impl.test.view

import com.jetbrains.rhizomedb.Entity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.test.TestNodeType
import fleet.common.run.api.test.TestingState
import fleet.common.run.api.test.testTrees
import fleet.common.run.api.test.traverse
import fleet.frontend.run.impl.test.rerun.rerunTestNodes
import fleet.frontend.smartMode.runOrShowDialogIfIndexing
import fleet.kernel.plugins.PluginScope
import fleet.kernel.withEntities
import kotlinx.coroutines.launch
import elnovia.model.PresenterScope
import elnovia.model.Requirement

/**
 * Basically applies [rerunTestNodes] to the [Set] of all FAILED or STOPPED test cases in [Requirement<RunNodeEntity>]
 * May be invoked only in the final state of test executing - when all tree roots of [testTrees]
 * have terminal statuses to avoid it to be called in the middle of testing.
 * This action should be used only if at least one test tree root has not succeeded
 */
internal class TestTreeViewContextActionsRerunFailedTestNodesActionClosure1x1(
  private val runNodeEntity: Requirement<RunNodeEntity>,
  private val pluginScope: PluginScope,
  private val rerunWithDebug: Requirement<Boolean?>,
) : (PresenterScope, Boolean) -> Unit {
  override fun invoke(presenterScope: PresenterScope, requiresSmartMode: Boolean) {
    val trees = presenterScope.getValue(runNodeEntity).testTrees.toList()
    val myName = presenterScope.name

    // Does nothing while any tree root is still running, so a rerun never starts in the middle of
    // testing.
    if (trees.none { !it.root.status.terminal }) {
      // A run where every root SUCCEED has nothing to rerun, so the action stops here.
      if (trees.any { it.root.status != TestingState.SUCCEED }) {
        // Reads the trees again and repeats the terminal check on that fresh value, so the rerun
        // set comes from the latest state.
        val latestTrees = presenterScope.getValue(runNodeEntity).testTrees.toList()
        if (latestTrees.none { !it.root.status.terminal }) {
          // Only TEST_CASE leaves count; suites are skipped, and both FAILED and STOPPED cases are
          // collected. The Set drops duplicates.
          val failedTests = latestTrees.flatMap { tree -> tree.root.traverse().filter { node -> node.type == TestNodeType.TEST_CASE && (node.status == TestingState.FAILED || node.status == TestingState.STOPPED) }.toList() }.toSet()
          // An empty set means no callback is registered and nothing is launched.
          if (failedTests.isEmpty()) return
          presenterScope.callback {
            coroutineScope.launch {
              // Runs the rerun only while every selected test node entity is still present.
              withEntities(*failedTests.toTypedArray<Entity>()) {
                if (requiresSmartMode) {
                  runOrShowDialogIfIndexing(myName, TestTreeViewContextActionsRerunFailedTestNodesActionClosure1x1x4x1x1x1(pluginScope, failedTests, this@callback, rerunWithDebug))
                }
                else {
                  // A missing debug flag is treated as false, so the rerun is not in debug mode.
                  pluginScope.rerunTestNodes(failedTests, this@callback.getValue(rerunWithDebug) ?: false)
                }
              }
            }
          }
        }
      }
    }
  }
}

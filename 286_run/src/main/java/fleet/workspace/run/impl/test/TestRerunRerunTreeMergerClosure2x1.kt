/*
 * Waits on a rerun context's task request, then either records its error or folds the rerun's
 * single test tree back into each original test node. Per-node merges run in a supervisor scope,
 * so one failing child does not cancel the others. On the non-error paths, the rerun tree (when
 * present) and the rerun context are deleted in shared changes.
 */
package fleet.workspace.run.impl.test

import fleet.common.run.api.test.testTrees
import fleet.common.run.impl.test.RerunTestNodeContextEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.kernel.shared
import fleet.kernel.waitFor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

internal class TestRerunRerunTreeMergerClosure2x1(
  private val rerunContext: RerunTestNodeContextEntity,
  private val pluginScope: PluginScope,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    waitFor(TestRerunRerunTreeMergerClosure2x1x1(rerunContext))
    // The error path applies its own change and returns, so the rerun context is not deleted here.
    if (rerunContext.runTaskRequestEntity.error != null) {
      change(TestRerunRerunTreeMergerClosure2x1x2(rerunContext))
      return
    }
    // Throws if no run node exists yet no error was reported.
    val runNodeEntity = requireNotNull(rerunContext.runTaskRequestEntity.runNodeEntity)
    onDispose(rerunContext.runTaskRequestEntity, pluginScope, TestRerunRerunTreeMergerClosure2x1x3(pluginScope, runNodeEntity))
    waitFor(TestRerunRerunTreeMergerClosure2x1x4(runNodeEntity))
    // Yields null for zero trees as well as for two or more.
    val rerunTree = runNodeEntity.testTrees.singleOrNull()
    if (rerunTree == null) {
      // No single rerun tree was produced: each original test node is handled as a failed rerun.
      for (testNodeEntity in rerunContext.originalTestNodeEntities) {
        handleFailedTestTreeNodeRerun(testNodeEntity, runNodeEntity, pluginScope)
      }
    }
    else {
      // Returns only after every launched merge finishes.
      supervisorScope {
        for (testNodeEntity in rerunContext.originalTestNodeEntities) {
          launch(block = TestRerunRerunTreeMergerClosure2x1x6x1x1(rerunTree, testNodeEntity, pluginScope, runNodeEntity))
        }
      }
      // Deletion of the rerun tree waits until the run node and every original tree root are
      // terminal.
      waitFor { runNodeEntity.status.terminal && rerunContext.originalRunNodeEntity.testTrees.all { it.root.status.terminal } }
      change {
        shared {
          delete(rerunTree)
        }
      }
    }
    change {
      shared {
        delete(rerunContext)
      }
    }
  }
}

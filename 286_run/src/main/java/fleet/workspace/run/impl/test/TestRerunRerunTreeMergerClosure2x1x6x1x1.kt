package fleet.workspace.run.impl.test

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestTreeEntity
import fleet.common.run.api.test.traverse
import fleet.common.run.impl.test.findTestLocation
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.kernel.waitFor
import fleet.kernel.withEntities
import fleet.workspace.run.api.test.TestNodeReplacer
import fleet.workspace.run.api.test.getReplacementInstruction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull

/**
 * Looks up the rerun counterpart of the original test node and replaces the original with it;
 * if no counterpart is found or the replacement fails, the rerun is handled as failed.
 */
internal class TestRerunRerunTreeMergerClosure2x1x6x1x1(
  private val rerunTree: TestTreeEntity,
  private val original: TestNodeEntity,
  private val pluginScope: PluginScope,
  private val runNodeEntity: RunNodeEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    withEntities(rerunTree) {
      val newTestNode = withEntities(original) {
        // The replacement instruction is read only after this wait completes, so the rerun tree is
        // consulted once the awaited condition holds.
        waitFor(TestRerunRerunTreeMergerNewTestNodeClosure2x1x6x1x1x1x1x1(original, rerunTree, runNodeEntity))
        when (val ins = original.getReplacementInstruction(rerunTree)) {
          is TestNodeReplacer.ReplacementInstruction.ReplaceRerunNode -> {
            ins.with
          }
          is TestNodeReplacer.ReplacementInstruction.Unknown -> {
            // A stopped run yields null here, which sends the merge down the failed-rerun path
            // instead of searching the rerun tree.
            if (runNodeEntity.status == RunNodeStatus.STOPPED) {
              return@withEntities null
            }
            val originalLocation = original.findTestLocation()
            // skip the root itself and take the first node with the same title and location
            rerunTree.root.traverse(false).drop(1).asFlow().filter {
              original.title == it.title && originalLocation == it.findTestLocation()
            }.firstOrNull()
          }
        }
      }
      // A null node and a replacement that returns false are both handled as a failed rerun.
      if (newTestNode == null || !newTestNode.replace(original)) {
        waitFor(TestRerunRerunTreeMergerClosure2x1x6x1x1x1x2(runNodeEntity))
        handleFailedTestTreeNodeRerun(original, runNodeEntity, pluginScope)
      }
      else {
        // The dispose callback is tied to the new node and the plugin scope, so it is registered
        // only after a successful replacement.
        onDispose(newTestNode, pluginScope, TestRerunRerunTreeMergerClosure2x1x6x1x1x1x1(pluginScope, runNodeEntity))
      }
    }
  }
}

/*
 * For each original test node, launches a coroutine that picks a replacement from the rerun tree
 * and swaps it in. The replacement comes from an explicit instruction if there is one, or else
 * from a location match. A successful swap registers a dispose handler on the plugin scope. No
 * match, a stopped run or a refused swap sends the node to failure handling.
 */
package fleet.workspace.run.impl.test

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.test.TestTreeEntity
import fleet.common.run.api.test.traverse
import fleet.common.run.impl.test.RerunTestNodeContextEntity
import fleet.common.run.impl.test.findTestLocation
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.kernel.waitFor
import fleet.kernel.withEntities
import fleet.workspace.run.api.test.TestNodeReplacer
import fleet.workspace.run.api.test.getReplacementInstruction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

internal class TestRerunRerunTreeMergerClosure2x6(private val rerunContext: RerunTestNodeContextEntity,
                                                  private val rerunTree: TestTreeEntity,
                                                  private val pluginScope: PluginScope,
                                                  private val runNodeEntity: RunNodeEntity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    rerunContext.originalTestNodeEntities.forEach { originalTestNode ->
      // each original test node is merged in its own coroutine
      scope.launch {
        withEntities(rerunTree) {
          val newTestNode = withEntities(originalTestNode) {
            // Waits on this condition first, so the instruction and the tree are read only after
            // it is met.
            waitFor(TestRerunRerunTreeMergerNewTestNodeClosure2x6x1x1x1x1x1(originalTestNode, rerunTree, runNodeEntity))

            // An explicit ReplaceRerunNode instruction takes priority over location matching;
            // Unknown falls through to the checks below.
            when (val ins = originalTestNode.getReplacementInstruction(rerunTree)) {
              is TestNodeReplacer.ReplacementInstruction.ReplaceRerunNode -> return@withEntities ins.with
              is TestNodeReplacer.ReplacementInstruction.Unknown -> Unit
            }

            // A stopped run yields null, which leads to the failure branch below.
            if (runNodeEntity.status == RunNodeStatus.STOPPED) {
              return@withEntities null
            }

            val originalLocation = originalTestNode.findTestLocation()

            // Candidates are all rerun-tree nodes in traversal order except the root, which
            // drop(1) removes; the first node that passes the filter is taken, or null if none
            // does.
            TestRerunRerunTreeMergerNewTestNodeInvokeSuspendInlinedFilterClosure2x6x1x1x1x1x1(
              rerunTree.root.traverse(false).drop(1).asFlow(), originalTestNode, originalLocation)
              .firstOrNull()
          }

          // If replace returns false, the node is handled the same way as when no match was found.
          if (newTestNode != null && newTestNode.replace(originalTestNode)) {
            onDispose(newTestNode, pluginScope, TestRerunRerunTreeMergerClosure2x6x1x1x1x1(pluginScope, runNodeEntity))
          }
          else {
            waitFor(TestRerunRerunTreeMergerClosure2x6x1x1x1x2(runNodeEntity))
            handleFailedTestTreeNodeRerun(originalTestNode, runNodeEntity, pluginScope)
          }
        }
      }
    }
  }
}

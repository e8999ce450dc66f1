/*
 * Suspend callable that ignores its coroutine scope and hands the captured rerun run node to
 * deleteIfNoAssociatedTestNodes.
 */
package fleet.workspace.run.impl.test

import fleet.common.run.api.RunNodeEntity
import kotlinx.coroutines.CoroutineScope

internal class TestRerunHandleFailedTestTreeNodeRerunClosure3x1(private val rerunRunNodeEntity: RunNodeEntity) : suspend (CoroutineScope) -> Unit {

  override suspend operator fun invoke(scope: CoroutineScope) {
    deleteIfNoAssociatedTestNodes(rerunRunNodeEntity)
  }
}

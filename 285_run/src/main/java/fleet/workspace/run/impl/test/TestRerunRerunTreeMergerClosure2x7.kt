/*
 * Returns true only once the rerun node's status is terminal and every test tree root of the
 * original run node is terminal; with no trees, only the run node status counts.
 */
package fleet.workspace.run.impl.test

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.test.testTrees
import fleet.common.run.impl.test.RerunTestNodeContextEntity

internal class TestRerunRerunTreeMergerClosure2x7(private val runNodeEntity: RunNodeEntity,
                                                  private val rerunContext: RerunTestNodeContextEntity) : () -> Boolean {
  override fun invoke(): Boolean =
    runNodeEntity.status.terminal && rerunContext.originalRunNodeEntity.testTrees.all { it.root.status.terminal }
}

/*
 * Predicate that is true once the run node has at least one test tree or a terminal status.
 */
package fleet.workspace.run.impl.test

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.test.testTrees

internal class TestRerunRerunTreeMergerClosure2x4(private val runNodeEntity: RunNodeEntity) : () -> Boolean {
  override fun invoke(): Boolean = runNodeEntity.testTrees.any() ||
                                   runNodeEntity.status.terminal
}

/*
 * Predicate that is true when the original test node's replacement instruction for the rerun tree
 * is final, or when the run node's status is terminal.
 */
package fleet.workspace.run.impl.test

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestTreeEntity
import fleet.workspace.run.api.test.getReplacementInstruction

internal class TestRerunRerunTreeMergerNewTestNodeClosure2x6x1x1x1x1x1(
  private val original: TestNodeEntity,
  private val rerunTree: TestTreeEntity,
  private val runNodeEntity: RunNodeEntity,
) : () -> Boolean {
  override fun invoke(): Boolean = original.getReplacementInstruction(rerunTree).isFinal ||
                                   runNodeEntity.status.terminal
}

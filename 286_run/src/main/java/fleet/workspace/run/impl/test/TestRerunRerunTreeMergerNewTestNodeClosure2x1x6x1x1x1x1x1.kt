/*
 * Condition that is true when the original node's replacement instruction against the rerun tree
 * is final, or once the run node's status is terminal regardless of that instruction.
 */
package fleet.workspace.run.impl.test

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestTreeEntity
import fleet.workspace.run.api.test.getReplacementInstruction

internal class TestRerunRerunTreeMergerNewTestNodeClosure2x1x6x1x1x1x1x1(
  private val original: TestNodeEntity,
  private val rerunTree: TestTreeEntity,
  private val runNodeEntity: RunNodeEntity,
) : () -> Boolean {

  override operator fun invoke() = original.getReplacementInstruction(rerunTree).isFinal
                          || runNodeEntity.status.terminal
}

package fleet.workspace.run.api.test

import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestTreeEntity

interface TestNodeReplacer {
  /**
   * Decides which node of the new tree takes the place of a rerun node.
   */
  fun findReplacingTestTreeNode(oldRerunNode: TestNodeEntity, newTree: TestTreeEntity): ReplacementInstruction

  /**
   * isFinal tells whether the instruction settles the replacement for the node.
   */
  sealed class ReplacementInstruction(val isFinal: Boolean) {
    data class ReplaceRerunNode(val with: TestNodeEntity) :
      ReplacementInstruction(isFinal = true)

    /**
     * Unknown is not final, so the node is left undecided.
     */
    data object Unknown : ReplacementInstruction(isFinal = false)
  }
}

package fleet.workspace.run.api.test

import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestTreeEntity

/**
 * Replaces a rerun node with the node of the new tree that has the same run-independent identifier; a node without
 * identifier, or whose identifier no node of the new tree has, gets Unknown.
 */
interface IdentifierBasedTestNodeReplacer : TestNodeReplacer {
  /** An identifier of [node] that stays the same from run to run, or null when it has none. */
  fun getRunIndependentIdentifier(node: TestNodeEntity): String?

  override fun findReplacingTestTreeNode(oldRerunNode: TestNodeEntity, newTree: TestTreeEntity): TestNodeReplacer.ReplacementInstruction {
    val identifier = getRunIndependentIdentifier(oldRerunNode) ?: return TestNodeReplacer.ReplacementInstruction.Unknown
    val stack = ArrayDeque<TestNodeEntity>()
    stack.addLast(newTree.root)
    while (stack.isNotEmpty()) {
      val node = stack.removeLast()
      if (getRunIndependentIdentifier(node) == identifier) return TestNodeReplacer.ReplacementInstruction.ReplaceRerunNode(node)
      stack.addAll(node.childNodes)
    }
    return TestNodeReplacer.ReplacementInstruction.Unknown
  }
}

/*
 * Lets contributions register, per task type, strategies that match a node from a rerun to a node
 * in a newer test tree. Registration stores each replacer in a TestNodeReplacerEntity keyed by
 * task type. Lookup collects every such entity for that task type. Resolution asks the replacers
 * in turn and keeps the first final answer.
 */
package fleet.workspace.run.api.test

import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestTreeEntity
import com.jetbrains.rhizomedb.entities
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.TaskType

interface TestNodeReplacer {
  fun findReplacingTestTreeNode(oldRerunNode: TestNodeEntity, newTree: TestTreeEntity): ReplacementInstruction

  /**
   * Only ReplaceRerunNode is final, so Unknown never ends the search.
   */
  sealed class ReplacementInstruction(val isFinal: Boolean) {
    data class ReplaceRerunNode(val with: TestNodeEntity) :
      ReplacementInstruction(isFinal = true)

    data object Unknown : ReplacementInstruction(isFinal = false)
  }
}

/**
 * The [default] resolver is invoked immediately, once, when the contribution is registered.
 */
fun ContributionScope.testNodeReplacer(taskType: TaskType, default: () -> TestNodeReplacer) {
  new_(TestNodeReplacerEntity) {
    it.set(TestNodeReplacerEntity.taskTypeAttr, taskType)
    it.set(TestNodeReplacerEntity.replacerAttr, default())
  }
}

fun TaskType.getTestNodeReplacers(): List<TestNodeReplacer> {
  return entities(TestNodeReplacerEntity.taskTypeAttr, this)
    .map { it.replacer }
}


fun TestNodeEntity.getReplacementInstruction(newTree: TestTreeEntity): TestNodeReplacer.ReplacementInstruction {
  return tree.runTask.type.getTestNodeReplacers().asSequence()
           .map { replacer ->
             replacer.findReplacingTestTreeNode(this, newTree)
           }
           .firstOrNull {
             // The sequence is lazy, so once a replacer returns a final instruction the rest are
             // not called. If no replacer does, or none is registered, the result is Unknown.
             it.isFinal
           }
         ?: TestNodeReplacer.ReplacementInstruction.Unknown
}

package fleet.workspace.run.api.test

import com.jetbrains.rhizomedb.entities
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestTreeEntity
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.TaskType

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


/**
 * Replacers are tried in registration order and evaluation is lazy, so later replacers run only if
 * earlier ones give no final instruction. With none registered or none final, the result is
 * Unknown.
 */
fun TestNodeEntity.getReplacementInstruction(newTree: TestTreeEntity): TestNodeReplacer.ReplacementInstruction {
  return tree.runTask.type.getTestNodeReplacers().asSequence()
           .map { replacer ->
             replacer.findReplacingTestTreeNode(this, newTree)
           }
           .firstOrNull {
             it.isFinal
           }
         ?: TestNodeReplacer.ReplacementInstruction.Unknown
}

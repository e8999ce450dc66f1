package fleet.frontend.run.impl.test

import com.jetbrains.rhizomedb.entity
import fleet.common.run.api.test.TestNodeEntity
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.TaskType

/**
 * Associates a renderer with a task type; lookup later expects one renderer per task type.
 */
fun ContributionScope.testNodeRenderer(taskType: TaskType, renderer: TestNodeRenderer) {
  new(TestNodeRendererEntity) {
    it[TestNodeRendererEntity.taskTypeAttr] = taskType
    it[TestNodeRendererEntity.rendererAttr] = renderer
  }
}

private fun TaskType.getTestNodeRenderer(): TestNodeRenderer? {
  // Looks up by task type; a null result means nothing was registered for it.
  return entity(TestNodeRendererEntity.taskTypeAttr, this)
    ?.renderer
}

/**
 * Falls back to DefaultTestNodeRenderer when the run task's type has no registered renderer.
 */
fun TestNodeEntity.renderer(): TestNodeRenderer =
  tree.runTask.type.getTestNodeRenderer()
  ?: DefaultTestNodeRenderer

// Falls back to the sum of the children's durations when the node has none of its own
internal val TestNodeEntity.inferredDuration: Long?
  get() = duration ?: childNodes.mapNotNull { it.inferredDuration }.ifEmpty { null }?.sum()

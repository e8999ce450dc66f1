/*
 * Lets plugins contribute, per task type, a run-anything presentation, a visibility modifier or an
 * output modifier. Each one is stored as an entity. Two of them can be read back by task type.
 */
package fleet.frontend.run.api

import com.jetbrains.rhizomedb.entity
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.TaskType

/**
 * Each call creates a new entity that holds the task type and the given value.
 */
fun ContributionScope.runAnythingPresentation(taskType: TaskType, presentation: RunAnythingPresentation): Unit {
  new(RunAnythingPresentationEntity) {
    it[RunAnythingPresentationEntity.taskTypeAttr] = taskType
    it[RunAnythingPresentationEntity.presentationAttr] = presentation
  }
}

fun ContributionScope.runVisibilityModifier(taskType: TaskType, modifier: RunVisibilityModifier): Unit {
  new(RunVisibilityModifierEntity) {
    it[RunVisibilityModifierEntity.TaskTypeAttr] = taskType
    it[RunVisibilityModifierEntity.ModifierAttr] = modifier
  }
}

fun ContributionScope.runOutputModifier(taskType: TaskType, modifier: RunOutputModifier): Unit {
  new(RunOutputModifierEntity) {
    it[RunOutputModifierEntity.taskTypeAttr] = taskType
    it[RunOutputModifierEntity.modifierAttr] = modifier
  }
}

/**
 * Finds the presentation entity whose task type attribute equals this task type, and returns null
 * when none was contributed.
 */
val TaskType.runAnythingPresentation: RunAnythingPresentation?
  get() = RunAnythingPresentationEntity.taskTypeAttr.entity(this)?.presentation

val TaskType.visibilityModifier: RunVisibilityModifier?
  get() = RunVisibilityModifierEntity.TaskTypeAttr.entity(this)?.modifier

package fleet.plugins.runDestination.frontend.api

import fleet.common.run.api.RunConfigEntity
import fleet.plugins.runDestination.protocol.RunDestinationContext
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.TaskType

/** A preprocessor of run destination contexts on the frontend */
interface RunDestinationContextFrontendPreprocessor {

  /** processes the run destination context of a run configuration and returns the resulting context */
  suspend fun preprocess(runConfigEntity: RunConfigEntity, context: RunDestinationContext): RunDestinationContext

}

@ContributionPoint
fun ContributionScope.runDestinationContextFrontendPreprocessor(
  taskType: TaskType,
  priority: Int = 0,
  preprocessor: RunDestinationContextFrontendPreprocessor,
) {
  // Each call creates a separate entity, so registering the same preprocessor twice makes it run
  // twice.
  new(RunDestinationContextFrontendPreprocessorEntity) {
    it[RunDestinationContextFrontendPreprocessorEntity.taskTypeAttr] = taskType
    it[RunDestinationContextFrontendPreprocessorEntity.priorityAttr] = priority
    it[RunDestinationContextFrontendPreprocessorEntity.preprocessorAttr] = preprocessor
  }
}

/**
 * The same, with the task type named [type], as the mobile plugin passes it. [noClash] is never passed.
 */
@ContributionPoint
fun ContributionScope.runDestinationContextFrontendPreprocessor(
  vararg noClash: Unit,
  type: TaskType,
  priority: Int = 0,
  preprocessor: RunDestinationContextFrontendPreprocessor,
) {
  runDestinationContextFrontendPreprocessor(type, priority, preprocessor)
}

/**
 * Preprocess the [RunDestinationContext] before it is further processed.
 *
 * Preprocessors are invoked in ascending order based on their `priority` values.
 * Any preprocessor can stop further preprocessing by returning null.
 */
suspend fun RunDestinationContext.preprocess(runConfigEntity: RunConfigEntity): RunDestinationContext? =
  getPreprocessors(runConfigEntity.type)
    .fold(this as RunDestinationContext?) { accumulator, preprocessorEntity ->
      accumulator?.let { ctx ->
        preprocessorEntity.preprocessor.preprocess(runConfigEntity, ctx)
      }
    }

/**
 * Only entities whose task type matches exactly are kept. sortedBy is stable, so entries with
 * equal priority keep the order of all(). For example, priorities 5, 0, 0 run as 0, 0, 5.
 */
private fun getPreprocessors(taskType: TaskType): List<RunDestinationContextFrontendPreprocessorEntity> =
  RunDestinationContextFrontendPreprocessorEntity.all()
    .filter { it.taskType == taskType }
    .sortedBy { it.priority }

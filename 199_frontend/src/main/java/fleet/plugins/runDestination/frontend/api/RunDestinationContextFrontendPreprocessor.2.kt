package fleet.plugins.runDestination.frontend.api

import fleet.common.run.api.RunConfigEntity
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.runDestination.protocol.RunDestinationContext
import fleet.protocol.run.TaskType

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

package fleet.frontend.run.api

import fleet.common.run.api.RunConfigEntity
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType

@ContributionPoint
fun ContributionScope.runTaskFrontendPreprocessor(
  taskType: TaskType,
  runTaskPreprocessor: RunTaskFrontendPreprocessor,
  priority: Int = 0,
) {
  new(RunFrontendPreprocessorEntity) {
    it[RunFrontendPreprocessorEntity.taskTypeAttr] = taskType
    it[RunFrontendPreprocessorEntity.priorityAttr] = priority
    it[RunFrontendPreprocessorEntity.preprocessorAttr] = runTaskPreprocessor
  }
}

/** [runTaskFrontendPreprocessor] with the task type as [type] and the preprocessor as [preprocessor]. */
@ContributionPoint
@JvmName("runTaskFrontendPreprocessorOfType")
fun ContributionScope.runTaskFrontendPreprocessor(
  type: TaskType,
  priority: Int = 0,
  preprocessor: RunTaskFrontendPreprocessor,
) {
  runTaskFrontendPreprocessor(taskType = type, runTaskPreprocessor = preprocessor, priority = priority)
}

/**
 * Runs the frontend preprocessors of the task's type on [runTask] in ascending priority; any of them stops the run by
 * returning null.
 */
suspend fun preprocessBeforeRunConfigNode(
  runTask: RunTask,
  runConfigEntity: RunConfigEntity,
  debug: Boolean,
  origin: RunOrigin,
): RunTask? =
  RunFrontendPreprocessorEntity.all()
    .filter { it.taskType == runTask.type }
    .sortedBy { it.priority }
    .fold(runTask as RunTask?) { task, preprocessorEntity ->
      task?.let { preprocessorEntity.preprocessor.preprocess(runConfigEntity, it, debug, origin) }
    }

/*
 * Builds one pair for each RunTaskEntity: the task type id and the configuration type schema read
 * from its run task data. The result has the list shape that the task schema classes here take.
 */
package fleet.frontend.run.impl.config

import fleet.frontend.run.api.ConfigurationType
import fleet.frontend.run.api.RunTaskEntity

internal object ConfigurationTypeSchemas : Function0<List<Pair<String, ConfigurationType>>> {
  override fun invoke(): List<Pair<String, ConfigurationType>> = RunTaskEntity.all().map {
    val taskType = it.taskType
    taskType.id to it.runTaskData.value.schema.value
  }
}

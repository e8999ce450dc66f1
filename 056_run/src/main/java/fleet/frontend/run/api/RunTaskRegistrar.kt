/*
 * An experimental DSL receiver that registers a run task by type, with an optional builder that
 * defaults to empty.
 */
package fleet.frontend.run.api

import fleet.protocol.run.TaskType
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
@RunTasksDsl
interface RunTaskRegistrar {
  fun task(taskType: TaskType, taskBuilder: RunTaskBuilder.() -> Unit = {})
}

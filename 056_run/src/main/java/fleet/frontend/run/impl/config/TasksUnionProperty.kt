/*
 * Makes a property an array of typed task objects and passes the task list on to TasksArraySchema.
 */
package fleet.frontend.run.impl.config

import fleet.frontend.run.api.ConfigurationType
import fleet.schema.common.UnionSchema

internal class TasksUnionProperty(private val tasks: List<Pair<String, ConfigurationType>>) : Function1<UnionSchema.Context, Unit> {
  override fun invoke(thisProperty: UnionSchema.Context) {
    thisProperty.canBeArrayOf(TasksArraySchema(tasks))
  }
}

/*
 * Supplies the element schema of the configurations array: an object whose "type" field selects
 * among cases that TypedTasksSchema builds.
 */
package fleet.frontend.run.impl.config

import fleet.frontend.run.api.ConfigurationType
import fleet.schema.common.ArraySchema
import fleet.schema.common.Schema
import fleet.schema.common.TypedObjectSchema

internal class TasksArraySchema(private val tasks: List<Pair<String, ConfigurationType>>) : Function1<ArraySchema.Context, Schema> {
  override fun invoke(thisCanBeArrayOf: ArraySchema.Context): Schema {
    // The array context is left as it is; only the returned element schema carries the task list.
    return TypedObjectSchema("type", TypedTasksSchema(tasks))
  }
}

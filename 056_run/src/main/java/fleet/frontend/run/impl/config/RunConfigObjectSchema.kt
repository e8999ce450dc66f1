/*
 * Defines the top-level run config object. It has a name property and a configurations property
 * whose schema is built from the task list given here.
 */
package fleet.frontend.run.impl.config

import fleet.frontend.run.api.ConfigurationType
import fleet.schema.common.ObjectSchema

internal class RunConfigObjectSchema(private val tasks: List<Pair<String, ConfigurationType>>) : Function1<ObjectSchema.Context, Unit> {
  override fun invoke(thisCanBeObject: ObjectSchema.Context) {
    thisCanBeObject.property("name", true, RunNameProperty)
    // A new TasksUnionProperty is made on each invocation, so it sees the task list this instance
    // holds.
    thisCanBeObject.property("configurations") { TasksUnionProperty(tasks).invoke(this) }
  }
}

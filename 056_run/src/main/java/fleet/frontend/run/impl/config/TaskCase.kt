/*
 * Fills one case object by running the given configuration type's defineSchema on that case's
 * context.
 */
package fleet.frontend.run.impl.config

import fleet.frontend.run.api.ConfigurationType
import fleet.schema.common.ObjectSchema

internal class TaskCase(private val type: ConfigurationType) : Function1<ObjectSchema.Context, Unit> {
  override fun invoke(thisCase: ObjectSchema.Context) {
    with(type) { thisCase.defineSchema() }
  }
}

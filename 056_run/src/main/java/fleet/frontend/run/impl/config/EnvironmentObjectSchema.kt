package fleet.frontend.run.impl.config

import fleet.schema.common.ObjectSchema
import fleet.schema.common.ValueSchema

/**
 * The environment object: any variable name may appear, and each value is a string.
 */
internal object EnvironmentObjectSchema : (ObjectSchema.Context) -> Unit {
  override fun invoke(environment: ObjectSchema.Context) {
    environment.wildcard = { ValueSchema(String::class) }
  }
}

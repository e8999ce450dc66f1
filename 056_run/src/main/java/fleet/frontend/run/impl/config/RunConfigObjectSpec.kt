/*
 * Sets up an object schema that defaults to an empty map and describes each wildcard key's value
 * with RunConfigStringSchema, which allows only strings.
 */
package fleet.frontend.run.impl.config

import fleet.schema.common.ObjectSchema

internal object RunConfigObjectSpec : (ObjectSchema.Context) -> Unit {
  override fun invoke(context: ObjectSchema.Context) {
    context.defaultValue = emptyMap<String, String>()
    context.wildcard = RunConfigStringSchema
  }
}

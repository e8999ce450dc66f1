/*
 * Describes a dependsOn array. Each element is a String value tagged
 * RunConfigurationDependsOnKind.
 */
package fleet.frontend.run.impl.config

import fleet.schema.common.ArraySchema
import fleet.schema.common.Schema
import fleet.schema.common.ValueSchema

internal object DependsOnElementSchema : Function1<ArraySchema.Context, Schema> {
  override fun invoke(thisCanBeArrayOf: ArraySchema.Context): Schema {
    // The default set here applies to the array context; the returned schema is the element
    // schema.
    thisCanBeArrayOf.defaultValue = emptyList<Any>()
    return ValueSchema(String::class, RunConfigurationDependsOnKind)
  }
}

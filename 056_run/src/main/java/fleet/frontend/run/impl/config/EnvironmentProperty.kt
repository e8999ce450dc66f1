/*
 * Lets a property take an object whose own properties EnvironmentObjectSchema defines, applied to
 * that object's context.
 */
package fleet.frontend.run.impl.config

import fleet.schema.common.UnionSchema

internal object EnvironmentProperty : Function1<UnionSchema.Context, Unit> {
  override fun invoke(thisProperty: UnionSchema.Context) {
    thisProperty.canBeObject { EnvironmentObjectSchema(this) }
  }
}

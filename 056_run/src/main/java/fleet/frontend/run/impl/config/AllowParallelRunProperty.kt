/*
 * Lets a property take a Boolean value, whose value schema is configured by
 * AllowParallelRunValueSchema.
 */
package fleet.frontend.run.impl.config

import fleet.schema.common.UnionSchema

internal object AllowParallelRunProperty : Function1<UnionSchema.Context, Unit> {
  override fun invoke(thisProperty: UnionSchema.Context) {
    thisProperty.canBe(Boolean::class) { AllowParallelRunValueSchema(this) }
  }
}

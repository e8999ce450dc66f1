package fleet.frontend.run.impl.config

import fleet.schema.common.UnionSchema

internal object RunNameProperty : Function1<UnionSchema.Context, Unit> {
  override fun invoke(thisProperty: UnionSchema.Context) {
    // A configuration's name is a string, with the same value schema as the shared name property.
    RunConfigNameCanBe(thisProperty)
  }
}

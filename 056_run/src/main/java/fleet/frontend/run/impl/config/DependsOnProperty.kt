/*
 * Makes a property an array whose default and element schema come from DependsOnElementSchema.
 */
package fleet.frontend.run.impl.config

import fleet.schema.common.UnionSchema

internal object DependsOnProperty : Function1<UnionSchema.Context, Unit> {
  override fun invoke(thisProperty: UnionSchema.Context) {
    thisProperty.canBeArrayOf(DependsOnElementSchema)
  }
}

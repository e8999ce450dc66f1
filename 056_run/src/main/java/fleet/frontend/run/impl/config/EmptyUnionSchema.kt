/*
 * A union schema builder that adds no alternatives to the context.
 */
package fleet.frontend.run.impl.config

import fleet.schema.common.UnionSchema

internal object EmptyUnionSchema : Function1<UnionSchema.Context, Unit> {
  override fun invoke(thisSchema: UnionSchema.Context) {
    // nothing
  }
}

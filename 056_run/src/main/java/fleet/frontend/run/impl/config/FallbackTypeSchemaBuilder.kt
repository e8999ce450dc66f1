/*
 * Adds a union alternative: an object told apart by its "type" key, with a string "name" property.
 */
package fleet.frontend.run.impl.config

import fleet.schema.common.UnionSchema

internal object FallbackTypeSchemaBuilder : (UnionSchema.Context) -> Unit {
  override fun invoke(ctx: UnionSchema.Context) {
    ctx.canBeTypedObject("type") {
      prebuild = {
        property("name") {
          canBe<String>()
        }
      }
    }
  }
}

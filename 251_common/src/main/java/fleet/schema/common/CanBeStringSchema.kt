/*
 * Lets a union schema context accept String values as one of its allowed types.
 */
package fleet.schema.common

internal fun UnionSchema.Context.canBeStringSchema() {
  canBe(String::class)
}

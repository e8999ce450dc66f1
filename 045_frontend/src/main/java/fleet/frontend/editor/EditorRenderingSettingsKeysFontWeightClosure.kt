/*
 * Gives an integer range schema limiting font weight to 1 through 1000 inclusive.
 */
package fleet.frontend.editor

import fleet.schema.common.ValueRangeSchema

internal object EditorRenderingSettingsKeysFontWeightClosure : () -> ValueRangeSchema<Int> {
  override fun invoke() = ValueRangeSchema(Int::class) { 1..1000 }
}

/*
 * Gives a float range schema limiting font size to 5 through 100 inclusive.
 */
package fleet.frontend.editor

import fleet.schema.common.ValueRangeSchema

internal object EditorRenderingSettingsKeysFontSizeClosure : () -> ValueRangeSchema<Float> {
  override fun invoke() = ValueRangeSchema(Float::class) { 5f..100f }
}

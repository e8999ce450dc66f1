/*
 * Gives a float range schema limiting line spacing to 0.1 through 10 inclusive.
 */
package fleet.frontend.editor

import fleet.schema.common.ValueRangeSchema

internal object EditorRenderingSettingsKeysLineSpacingClosure : () -> ValueRangeSchema<Float> {
  override fun invoke() = ValueRangeSchema(Float::class) { .1f..10f }
}

/*
 * Limits terminal font size to floats from 5 to 100, both ends included.
 */
package fleet.frontend.run.impl.terminal

import fleet.schema.common.ValueRangeSchema

internal object TerminalSettingsKeysTerminalFontSizeClosure: () -> ValueRangeSchema<Float> {
  override fun invoke(): ValueRangeSchema<Float> =
    ValueRangeSchema(Float::class) {
      5f..100f
    }
}

/*
 * Limits terminal line spacing to floats from 0.1 to 10, both ends included.
 */
package fleet.frontend.run.impl.terminal

import fleet.schema.common.ValueRangeSchema

internal object TerminalSettingsKeysTerminalLineSpacingClosure: () -> ValueRangeSchema<Float> {
  override fun invoke(): ValueRangeSchema<Float> =
    ValueRangeSchema(Float::class) {
      0.1f..10f
    }
}

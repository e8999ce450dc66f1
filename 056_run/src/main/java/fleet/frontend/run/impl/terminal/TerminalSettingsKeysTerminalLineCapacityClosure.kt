/*
 * Limits terminal line capacity to integers from 100 through 1,000,000 inclusive.
 */
package fleet.frontend.run.impl.terminal

import fleet.schema.common.ValueRangeSchema

internal object TerminalSettingsKeysTerminalLineCapacityClosure: () -> ValueRangeSchema<Int> {
  override fun invoke(): ValueRangeSchema<Int> =
    ValueRangeSchema(Int::class) {
      // 1e6 is a Double, so toInt() turns it into 1000000.
      100..1e6.toInt()
    }
}

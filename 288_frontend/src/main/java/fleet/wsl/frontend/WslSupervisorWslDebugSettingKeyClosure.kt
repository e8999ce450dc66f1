/*
 * Returns, on each call, a new Boolean value schema built from
 * WslSupervisorWslDebugSettingKeyClosure1x1.
 */
package fleet.wsl.frontend

import fleet.schema.common.ValueSchema

internal object WslSupervisorWslDebugSettingKeyClosure : () -> ValueSchema<Boolean> {
  override fun invoke(): ValueSchema<Boolean> = ValueSchema(Boolean::class, WslSupervisorWslDebugSettingKeyClosure1x1)
}

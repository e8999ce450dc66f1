/*
 * Returns a String schema whose lambda supplies the fixed set autoDetect, nat and localhost.
 */
package fleet.wsl.frontend

import fleet.schema.common.ExactValueSchema

internal object WslSupervisorWslNetworkingModeSettingKeyClosure : () -> ExactValueSchema<String> {
  override fun invoke(): ExactValueSchema<String> = ExactValueSchema(String::class) {
  setOf(
    "autoDetect",
    "nat",
    "localhost",
  )
}
}

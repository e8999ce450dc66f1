package fleet.wsl.frontend

import fleet.schema.common.ValueSchema

/**
 * The debug setting's schema: off unless the user turns it on, as the setting key's own default.
 */
internal object WslSupervisorWslDebugSettingKeyClosure1x1 : (ValueSchema.Context<Boolean>) -> Unit {
  override fun invoke(context: ValueSchema.Context<Boolean>) {
    context.setDefaultValue(false)
  }
}

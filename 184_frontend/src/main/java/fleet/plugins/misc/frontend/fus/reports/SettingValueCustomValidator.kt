/*
 * Usage-log validation rule for setting values: it finds the setting named in the event, then
 * accepts the value only if the setting's plugin is allowed and the setting accepts the text.
 */
package fleet.plugins.misc.frontend.fus.reports

import com.jetbrains.rhizomedb.entity

import fleet.common.fus.validation.isFromAllowedPlugin
import fleet.dock.connectors.fus.EventContext
import fleet.dock.connectors.fus.ValidationResult
import fleet.dock.connectors.fus.ValidationRule
import fleet.frontend.settings.SettingsEntity

internal class SettingValueCustomValidator : ValidationRule {
  override fun validate(data: String, context: EventContext): ValidationResult {
    // A missing or non-string name, or a name with no setting entity, is rejected outright.
    val settingKey = context.eventData[NameField.name] as? String ?: return ValidationResult.REJECTED
    val sEntity = entity(SettingsEntity.keyAttr, settingKey) ?: return ValidationResult.REJECTED
    // A value is accepted only when the setting is from an allowed plugin and isAllowedValue passes.
    return if (!ValidationRule.isFromAllowedPlugin(sEntity)) {
      ValidationResult.REJECTED
    } else if (sEntity.isAllowedValue(data)) {
      ValidationResult.ACCEPTED
    } else {
      ValidationResult.REJECTED
    }
  }

  companion object {
    val RULE_ID = "fleet.setting.value"
  }
}

/*
 * Accepts a setting name for the custom validation rule only when a settings entity has that key
 * and comes from an allowed plugin; anything else is rejected.
 */
package fleet.plugins.misc.frontend.fus.reports

import com.jetbrains.rhizomedb.entity
import fleet.common.fus.validation.isFromAllowedPlugin
import fleet.dock.connectors.fus.EventContext
import fleet.dock.connectors.fus.ValidationResult
import fleet.dock.connectors.fus.ValidationRule
import fleet.frontend.settings.SettingsEntity

class SettingNameCustomValidator : ValidationRule {
    override fun validate(data: String, context: EventContext): ValidationResult {
        // Looks up the entity whose key attribute equals the reported string, so names of unknown
        // settings give null.
        val sEntity = entity(SettingsEntity.keyAttr, data)
        if (sEntity == null) return ValidationResult.REJECTED
        return if (ValidationRule.isFromAllowedPlugin(sEntity)) ValidationResult.ACCEPTED else ValidationResult.REJECTED
    }

    companion object {
        val RULE_ID = "fleet.setting.name"
    }
}

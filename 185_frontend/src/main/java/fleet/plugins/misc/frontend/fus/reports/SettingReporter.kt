/*
 * Reports one "setting" event for each settings entity from an allowed plugin, carrying its key,
 * its current value as text and whether that value equals the default. The current value is the
 * first stored value, or the default when none is stored. Settings whose value cannot be turned
 * into a reportable form are skipped, and the rest are still reported.
 */
package fleet.plugins.misc.frontend.fus.reports

import fleet.common.fus.StateReporter
import fleet.common.fus.StateReporterType
import fleet.common.fus.validation.isFromAllowedPlugin
import fleet.common.logVararg
import fleet.common.settings.queryAllSettingsKey
import fleet.dock.connectors.fus.FieldValue
import fleet.dock.connectors.fus.ValidationRule
import fleet.frontend.settings.SettingsEntity
import fleet.schema.common.EnumSchema
import fleet.schema.common.ExactValueSchema
import com.jetbrains.fus.reporting.schema.EventLogGroup
import kotlinx.serialization.descriptors.PrimitiveKind

class SettingReporter : StateReporter {

    override val type: StateReporterType = StateReporterType.project

    override suspend fun report() {
        SettingsEntity.all().filter { ValidationRule.isFromAllowedPlugin(it) }.forEach { sEntity ->
            val setting = sEntity.setting
            val settingKey = setting.key
            val defaultValue = setting.defaultValue
            // With nothing stored the default is used, so the isDefault field comes out true.
            val value = queryAllSettingsKey(setting).firstOrNull() ?: defaultValue
            // A reporter attached to the entity takes priority. Without one, boolean settings pass
            // through as Boolean, string exact-value or enum schemas and other primitive kinds
            // become their toString form, and any other kind gives null.
            val castValue: Any? = sEntity.reporter?.reportValue(value)
                ?: when {
                    setting.kSerializer.descriptor.kind == PrimitiveKind.BOOLEAN -> value as? Boolean
                    setting.schema is ExactValueSchema<*>
                        && setting.kSerializer.descriptor.kind == PrimitiveKind.STRING
                        || setting.schema is EnumSchema<*> -> value.toString()
                    setting.kSerializer.descriptor.kind is PrimitiveKind -> value.toString()
                    else -> null
                }
            // Skips only this setting; the loop continues with the next entity.
            if (castValue == null) return@forEach
            logVararg(
                SettingEvent,
                FieldValue(NameField, settingKey),
                FieldValue(ValueField, castValue.toString()),
                FieldValue(IsDefaultField, value == defaultValue),
            )
        }
    }

    override val group: EventLogGroup
        get() = EventGroup
}

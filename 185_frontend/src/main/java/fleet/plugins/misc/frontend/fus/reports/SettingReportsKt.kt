/*
 * Declares the "fleet.settings.new" state event group and its "setting" event with name, value and
 * isDefault fields. It also defines the registration that wires the custom validators, the group
 * and the reporter into a contribution scope. Name and value strings are checked by custom rules
 * looked up by RULE_ID. isAllowedValue decides which value strings may be reported for a setting.
 */
package fleet.plugins.misc.frontend.fus.reports

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.FieldListDescription
import fleet.common.fus.customValidation
import fleet.common.fus.eventLogGroup
import fleet.common.fus.stateReporter
import fleet.dock.connectors.fus.FusApiKind
import fleet.dock.connectors.fus.registerEvent
import fleet.frontend.settings.SettingsEntity
import fleet.kernel.plugins.ContributionScope
import fleet.schema.common.EnumSchema
import fleet.schema.common.ExactValueSchema
import kotlinx.serialization.descriptors.PrimitiveKind

@Suppress("ObjectPropertyName")
val EventGroup = EventLogGroup(
    "fleet.settings.new",
    1,
    EventLogGroup.Type.STATE,
    "IDE Settings",
)

/**
 * These rule ids must match the ones passed to customValidation in registerSettingReporter.
 */
val NameField = EventFields.StringValidatedByCustomRule("name", SettingNameCustomValidator.RULE_ID, "Setting name")

val ValueField = EventFields.StringValidatedByCustomRule("value", SettingValueCustomValidator.RULE_ID, "Setting value")

val IsDefaultField = EventFields.Boolean("isDefault", "Is the value default for this setting")

/** The fields of [SettingEvent]: the setting's name, its value and whether that value is the default. */
object FieldsDescriptor : FieldListDescription() {
    val name = field(NameField)
    val value = field(ValueField)
    val isDefault = field(IsDefaultField)
}

val SettingEvent = EventGroup.registerEvent("setting") { FieldsDescriptor }

/**
 * A reporter on the entity decides alone. Otherwise booleans always pass, exact-value or enum
 * values must match one of the schema's variants as text, and other primitives pass only when
 * equal to the default. Any remaining kind is refused.
 */
internal fun SettingsEntity.isAllowedValue(value: String): Boolean {
    reporter?.let {
        return it.isAllowedToReport(value)
    } ?: when {
        setting.kSerializer.descriptor.kind == PrimitiveKind.BOOLEAN -> return true
        setting.schema is ExactValueSchema<*> && setting.kSerializer.descriptor.kind == PrimitiveKind.STRING
                || setting.schema is EnumSchema<*> -> {
            val variants = (setting.schema as ExactValueSchema<*>).variants
            return value in variants.map { it.toString() }
        }
        // For example, with an integer default of 4, "4" passes and "8" is refused.
        setting.kSerializer.descriptor.kind is PrimitiveKind -> return value == setting.defaultValue.toString()
        else -> Unit
    }
    return false
}

/**
 * Registers both custom validators, then the event group on the main API, then the state reporter.
 */
fun ContributionScope.registerSettingReporter() {
    customValidation(SettingNameCustomValidator.RULE_ID) { SettingNameCustomValidator() }
    customValidation(SettingValueCustomValidator.RULE_ID) { SettingValueCustomValidator() }

    eventLogGroup({ EventGroup }, FusApiKind.Main, true)
    stateReporter { SettingReporter() }
}

/*
 * Builds the state-type "fleet.settings" usage log group by turning every setting from allSettings
 * into an event named by its key. registerAsEvent picks a value field for each setting: fixed
 * Float or Int fields for a few known keys, otherwise the setting's reporter, otherwise a field
 * inferred from the serializer kind and schema. Each event also carries an isDefault boolean.
 * valueForField converts a setting value to match the chosen field.
 * registerSettingReporter_Deprecated passes the group factory to both the log group registration
 * and the state reporter registration.
 */
package fleet.plugins.misc.frontend.fus.reports

import com.jetbrains.fus.reporting.schema.BaseEventId
import com.jetbrains.fus.reporting.schema.BooleanEventField
import com.jetbrains.fus.reporting.schema.EventField
import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventId2
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.FloatEventField
import com.jetbrains.fus.reporting.schema.IntEventField
import com.jetbrains.fus.reporting.schema.StringEventField
import com.jetbrains.rhizomedb.entity

import fleet.common.fus.eventLogGroup
import fleet.common.fus.stateReporter
import fleet.common.settings.SettingsKey
import fleet.dock.connectors.fus.FusApiKind
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.editor.SharedEditorSettingsKeys
import fleet.frontend.settings.SettingsEntity
import fleet.frontend.settings.allSettings
import fleet.frontend.settings.reporter
import fleet.kernel.plugins.ContributionScope
import fleet.schema.common.EnumSchema
import fleet.schema.common.ExactValueSchema

import kotlinx.serialization.descriptors.PrimitiveKind

private const val VALUE_FIELD_NAME = "value"
private const val UNKNOWN_VALUE = "unknown value"

/**
 * The group id, version 171 and STATE type are fixed, and each call returns a new group with no
 * events.
 */
internal fun createGroupStub(): EventLogGroup {
    return EventLogGroup("fleet.settings", 171, EventLogGroup.Type.STATE)
}


/**
 * Reads allSettings on every call, so each group reflects the settings present at the time it is
 * built.
 */
internal fun createSnapshotEventGroup(): EventLogGroup {
    return createGroupStub().apply {
        allSettings()
            .forEach { key ->
                registerAsEvent(key, this)
            }
    }
}

private fun registerAsEvent(
    settingsKey: SettingsKey<*>,
    eventGroup: EventLogGroup,
): BaseEventId? {
    val eventName = settingsKey.key
    val isDefaultValueField = EventFields.Boolean("isDefault")
    val valueField: EventField<*>? = when (settingsKey) {
        FleetFrontendSettingsKeys.zoomLevel,
        EditorRenderingSettingsKeys.lineSpacing,
        EditorRenderingSettingsKeys.fontSize,
        -> {
            EventFields.Float(VALUE_FIELD_NAME, "setting actual value")
        }

        SharedEditorSettingsKeys.tabSize -> {
            EventFields.Int(VALUE_FIELD_NAME, "setting actual value")
        }


        else -> {
            // When the reporter yields a field of its own, that field overrides the inference
            // below.
            val reporter = settingsKey.reporter()
            val field = reporter?.createValueField(VALUE_FIELD_NAME, "setting actual value")
                ?: when {
                    // primitive types
                    settingsKey.kSerializer.descriptor.kind == PrimitiveKind.BOOLEAN -> {
                        EventFields.Boolean(VALUE_FIELD_NAME, "setting actual value")
                    }

                    // enum types
                    settingsKey.schema is ExactValueSchema<*>
                            && settingsKey.kSerializer.descriptor.kind == PrimitiveKind.STRING ||
                            settingsKey.schema is EnumSchema<*>
                    -> {
                        EventFields.String(
                            VALUE_FIELD_NAME,
                            (settingsKey.schema as ExactValueSchema<*>).variants.map { it.toString() },
                            "setting actual value"
                        )

                    }
                    // don't report complex serializable objects
                    settingsKey.kSerializer.descriptor.kind is PrimitiveKind -> {
                        EventFields.String(
                            VALUE_FIELD_NAME,
                            listOf(
                                settingsKey.defaultValue.toString(),
                                UNKNOWN_VALUE
                            )
                        )
                    }

                    else -> {
                        // Structured or collection types get no field, so the setting is left out
                        // of the group.
                        null
                    }
                }
            field
        }
    }
    // Events are registered as (value, isDefault) pairs, which is the EventId2<Any, Boolean> shape
    // that valueForField takes.
    return valueField?.let {
        eventGroup.registerEvent(eventName, it, isDefaultValueField)
    }
}

/** The fields of this event, in order. */
internal val BaseEventId.fields: List<EventField<*>>
    get() = getFields()

internal fun valueForField(
    event: EventId2<Any, Boolean>,
    valueField: EventField<*>?,
    value: Any
): Any? {
    // The event id equals the setting key, because registerEvent was given settingsKey.key, so
    // this lookup finds the setting's entity.
    val entity = entity(SettingsEntity.keyAttr, event.eventId)
    val reporter = entity?.reporter
    reporter?.let {
        // The reporter's value is used only when the reporter can create a field; a null report
        // falls through to the casts below.
        val field = reporter.createValueField("deprecated", "")
        if (field != null) {
            val reported = reporter.reportValue(value)
            if(reported != null) {
                return reported
            }
        }
    }
    // A cast that does not match gives null; for example, a Double passed for a FloatEventField
    // yields null rather than being converted.
    return when (valueField) {
        is BooleanEventField -> value as? Boolean
        is FloatEventField -> value as? Float
        is IntEventField -> value as? Int
        is StringEventField -> value.toString()
        else -> null
    }
}

fun ContributionScope.registerSettingReporter_Deprecated() {
    eventLogGroup({ createSnapshotEventGroup() }, FusApiKind.Main, true)
    stateReporter { createSnapshotEventGroup() }
}

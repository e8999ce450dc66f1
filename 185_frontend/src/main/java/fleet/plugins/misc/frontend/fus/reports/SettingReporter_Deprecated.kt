/*
 * Builds events from the snapshot group's event list, treating each event id as a setting key. For
 * each id it reads the stored value, or the default if none is stored. It converts that value
 * through valueForField for the event's first field and logs it together with an isDefault flag.
 * Events without a matching entity, setting, value or converted value are skipped.
 */
package fleet.plugins.misc.frontend.fus.reports

import com.jetbrains.fus.reporting.schema.EventId2
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.rhizomedb.entity
import fleet.common.fus.StateReporter
import fleet.common.fus.StateReporterType
import fleet.common.log
import fleet.common.settings.queryAllSettingsKey
import fleet.frontend.settings.SettingsEntity

class SettingReporter_Deprecated : StateReporter {

    override val type: StateReporterType = StateReporterType.project

    override suspend fun report() {
        createSnapshotEventGroup().events.forEach { baseEventId ->
            @Suppress("UNCHECKED_CAST")
            val id: EventId2<Any?, Boolean> = baseEventId as EventId2<Any?, Boolean>
            val nameFromEvent = id.eventId
            val entity: SettingsEntity = entity(SettingsEntity.keyAttr, nameFromEvent) ?: return@forEach
            val setting = entity.setting ?: return@forEach
            val value = queryAllSettingsKey(setting).firstOrNull() ?: setting.defaultValue
            val valueField = id.fields.first()
            val castValue = valueForField(id as EventId2<Any, Boolean>, valueField, value ?: return@forEach) ?: return@forEach
            log(id, castValue, value == setting.defaultValue)
        }
    }

    override val group: EventLogGroup
        get() = createGroupStub()
}

/*
 * Lets kotlinx.serialization decode external event-log settings into a data class, then copies
 * them into the library's EventLogExternalSettings model by writing its fields reflectively.
 */
package fleet.reporting.fus.impl

import com.jetbrains.fus.reporting.model.config.v4.EventLogExternalSettings
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("EventLogExternalSettings")
internal data class EventLogExternalSettingsSurrogate(
    val productCode: String? = null,
    val versions: List<EventLogConfigVersionsSurrogate>? = null,
) {
    /**
     * Builds a new model on each call. A null versions list stays null; otherwise each entry is
     * converted through toEventLogConfigVersions.
     */
    fun toEventLogExternalSettings(): EventLogExternalSettings {
        val ess = EventLogExternalSettings()
        // The model class exposes no setters, so its fields are filled reflectively.
        with(EventLogExternalSettings::class.java.getDeclaredField("productCode")) {
            // Without this, setting a non-public field throws IllegalAccessException.
            isAccessible = true
            set(ess, productCode)
        }
        with(EventLogExternalSettings::class.java.getDeclaredField("versions")) {
            isAccessible = true
            set(ess, versions?.map(EventLogConfigVersionsSurrogate::toEventLogConfigVersions))
        }
        return ess
    }
}

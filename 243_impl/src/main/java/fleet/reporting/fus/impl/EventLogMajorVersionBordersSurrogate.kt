/*
 * Decodes major-version borders with kotlinx.serialization and turns them into the library's
 * EventLogMajorVersionBorders model, copying from and to into its fields by reflection.
 */
package fleet.reporting.fus.impl

import com.jetbrains.fus.reporting.model.config.v4.EventLogMajorVersionBorders
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("EventLogMajorVersionBorders")
internal data class EventLogMajorVersionBordersSurrogate(
    val from: String? = null,
    val to: String? = null,
) {
    /**
     * Null bounds are copied as null. If the model has no field with the given name,
     * getDeclaredField throws NoSuchFieldException.
     */
    fun toEventLogMajorVersionBorders(): EventLogMajorVersionBorders {
        val vb = EventLogMajorVersionBorders()
        // The model class exposes no setters, so its fields are filled reflectively.
        with(EventLogMajorVersionBorders::class.java.getDeclaredField("from")) {
            isAccessible = true
            set(vb, from)
        }
        with(EventLogMajorVersionBorders::class.java.getDeclaredField("to")) {
            isAccessible = true
            set(vb, to)
        }
        return vb
    }
}

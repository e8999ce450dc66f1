/*
 * Serializable mirror of EventLogConfigVersions, named "EventLogConfigVersions" in serial form. A
 * format decodes into this surrogate, then toEventLogConfigVersions builds an empty
 * EventLogConfigVersions and copies each property into the declared field of the same name,
 * converting nested surrogates first.
 */
package fleet.reporting.fus.impl

import com.jetbrains.fus.reporting.model.config.v4.EventLogConfigVersions
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so an absent key decodes as null and is copied through as null.
 */
@Serializable
@SerialName("EventLogConfigVersions")
internal data class EventLogConfigVersionsSurrogate(
  val majorBuildVersionBorders: EventLogMajorVersionBordersSurrogate? = null,
  val endpoints: Map<String, String>? = null,
  val options: Map<String, String>? = null,
  val releaseFilters: List<EventLogConfigFilterConditionSurrogate>? = null,
) {
  // EventLogConfigVersions exposes no setters, so its fields are filled reflectively
  fun toEventLogConfigVersions(): EventLogConfigVersions {
    return EventLogConfigVersions().also {
      // Field names are string literals, so a renamed target field fails only at run time, with
      // NoSuchFieldException.
      with(
        EventLogConfigVersions::class.java
          .getDeclaredField("majorBuildVersionBorders"),
      ) {
        isAccessible = true
        set(it, majorBuildVersionBorders?.toEventLogMajorVersionBorders())
      }

      with(EventLogConfigVersions::class.java.getDeclaredField("endpoints")) {
        isAccessible = true
        set(it, endpoints)
      }

      with(EventLogConfigVersions::class.java.getDeclaredField("options")) {
        isAccessible = true
        set(it, options)
      }

      with(EventLogConfigVersions::class.java.getDeclaredField("releaseFilters")) {
        // Inside map, it is the filter surrogate; outside the lambda, it again means the object
        // being filled.
        val list = releaseFilters?.map { it.toEventLogConfigFilterCondition() }
        isAccessible = true
        set(it, list)
      }
    }
  }
}

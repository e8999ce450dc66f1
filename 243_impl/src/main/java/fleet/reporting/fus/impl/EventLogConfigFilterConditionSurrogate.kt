/*
 * Decodes a filter condition under the serial name EventLogConfigFilterCondition, using
 * releaseType null, from 0 and to Int.MAX_VALUE for absent keys, then turns it into the v4 model
 * object.
 */
package fleet.reporting.fus.impl

import com.jetbrains.fus.reporting.model.config.v4.EventLogConfigFilterCondition
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("EventLogConfigFilterCondition")
internal data class EventLogConfigFilterConditionSurrogate(
  val releaseType: String? = null,
  val from: Int = 0,
  val to: Int = Int.MAX_VALUE
) {
  // Copies the values into the model's declared fields by reflection.
  fun toEventLogConfigFilterCondition(): EventLogConfigFilterCondition =
    EventLogConfigFilterCondition().also {
      // isAccessible must be set before each set call, because getDeclaredField also returns
      // private fields, and writing one without access throws IllegalAccessException.
      EventLogConfigFilterCondition::class.java.getDeclaredField("releaseType").apply {
        isAccessible = true
        set(it, releaseType)
      }
      EventLogConfigFilterCondition::class.java.getDeclaredField("from").apply {
        isAccessible = true
        set(it, from)
      }
      EventLogConfigFilterCondition::class.java.getDeclaredField("to").apply {
        isAccessible = true
        set(it, to)
      }
    }

  companion object
}

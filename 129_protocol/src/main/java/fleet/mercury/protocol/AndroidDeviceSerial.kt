/*
 * Wraps a nullable device serial, where null marks the empty serial shared as EMPTY.
 */
package fleet.mercury.protocol

import kotlin.jvm.JvmInline
import kotlinx.serialization.Serializable

@Serializable
@JvmInline
value class AndroidDeviceSerial(val id: String?) {
  val isEmpty: Boolean get() = id == null

  companion object {
    val EMPTY = AndroidDeviceSerial(null)
  }
}

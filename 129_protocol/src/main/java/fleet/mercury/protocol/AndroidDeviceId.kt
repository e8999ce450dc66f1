/*
 * Wraps an Android device id string as a serializable inline value.
 */
package fleet.mercury.protocol

import kotlin.jvm.JvmInline
import kotlinx.serialization.Serializable

@Serializable
@JvmInline
value class AndroidDeviceId(
  val id: String
)

/*
 * Builds a serializer for the FailedWithoutMessage object; the suppressed visibility checks let
 * this file call the library's internal ObjectSerializer, and the unchecked cast widens the result
 * to KSerializer<Any>.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package fleet.mercury.protocol.compose

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

// returns generated KSerializer for object
internal object PreviewProgressRenderingFailedWithoutMessageClosure : Function0<KSerializer<Any>> {
  override fun invoke(): KSerializer<Any> = ObjectSerializer("fleet.mercury.protocol.compose.PreviewProgress.Rendering.FailedWithoutMessage",
      PreviewProgress.Rendering.FailedWithoutMessage, arrayOf()) as KSerializer<Any>
}

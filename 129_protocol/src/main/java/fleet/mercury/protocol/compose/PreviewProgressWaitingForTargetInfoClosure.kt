/*
 * Returns a serializer for the WaitingForTargetInfo singleton: encoding writes no fields, and
 * decoding returns the existing object instance instead of constructing a new one.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package fleet.mercury.protocol.compose

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

// returns generated KSerializer for object
internal object PreviewProgressWaitingForTargetInfoClosure : Function0<KSerializer<Any>> {
  override fun invoke(): KSerializer<Any> = ObjectSerializer("fleet.mercury.protocol.compose.PreviewProgress.WaitingForTargetInfo",
      PreviewProgress.WaitingForTargetInfo, arrayOf()) as KSerializer<Any>
}

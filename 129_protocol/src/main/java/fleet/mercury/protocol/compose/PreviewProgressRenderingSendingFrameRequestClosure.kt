/*
 * Provides, through invoke, a serializer for the SendingFrameRequest object under the fully
 * qualified serial name below, the same name used for this object inside the Rendering sealed
 * serializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package fleet.mercury.protocol.compose

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

// returns generated KSerializer for object
internal object PreviewProgressRenderingSendingFrameRequestClosure : Function0<KSerializer<Any>> {
  override fun invoke(): KSerializer<Any> = ObjectSerializer("fleet.mercury.protocol.compose.PreviewProgress.Rendering.SendingFrameRequest",
      PreviewProgress.Rendering.SendingFrameRequest, arrayOf()) as KSerializer<Any>
}

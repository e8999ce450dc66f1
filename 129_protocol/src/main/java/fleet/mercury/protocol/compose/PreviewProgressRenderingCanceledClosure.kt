/*
 * Builds, on each invoke call, a kotlinx.serialization serializer for the Rendering.Canceled
 * object, typed as KSerializer<Any> so callers can hold it without knowing the concrete type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package fleet.mercury.protocol.compose

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

// returns generated KSerializer for object
internal object PreviewProgressRenderingCanceledClosure : Function0<KSerializer<Any>> {
  override fun invoke(): KSerializer<Any> = ObjectSerializer("fleet.mercury.protocol.compose.PreviewProgress.Rendering.Canceled",
      PreviewProgress.Rendering.Canceled, arrayOf()) as KSerializer<Any>
}

/*
 * Builds a serializer for the WaitingForImageDimensions object with no class annotations; each
 * invoke constructs a new instance, so callers wanting one shared serializer must keep the result
 * themselves.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package fleet.mercury.protocol.compose

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

// returns generated KSerializer for object
internal object PreviewProgressWaitingForImageDimensionsClosure : Function0<KSerializer<Any>> {
  override fun invoke(): KSerializer<Any> = ObjectSerializer("fleet.mercury.protocol.compose.PreviewProgress.WaitingForImageDimensions",
      PreviewProgress.WaitingForImageDimensions, arrayOf()) as KSerializer<Any>
}

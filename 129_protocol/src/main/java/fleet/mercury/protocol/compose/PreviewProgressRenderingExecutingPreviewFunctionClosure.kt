/*
 * Returns a fresh serializer for the ExecutingPreviewFunction object on every invoke; the object
 * has no fields, so encoding writes an empty structure and decoding yields that same singleton.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package fleet.mercury.protocol.compose

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

// returns generated KSerializer for object
internal object PreviewProgressRenderingExecutingPreviewFunctionClosure : Function0<KSerializer<Any>> {
  override fun invoke(): KSerializer<Any> = ObjectSerializer("fleet.mercury.protocol.compose.PreviewProgress.Rendering.ExecutingPreviewFunction",
      PreviewProgress.Rendering.ExecutingPreviewFunction, arrayOf()) as KSerializer<Any>
}

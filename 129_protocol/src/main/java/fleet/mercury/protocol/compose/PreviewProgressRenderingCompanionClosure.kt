/*
 * Builds a serializer for the sealed Rendering type, which picks a subclass serializer by the
 * value's runtime class when encoding and by the serial name tag when decoding.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package fleet.mercury.protocol.compose

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.internal.ObjectSerializer

// returns generated KSerializer for sealed class
internal object PreviewProgressRenderingCompanionClosure : Function0<KSerializer<Any>> {
  /**
   * The subclass array and the serializer array are paired by position, so a new Rendering subtype
   * must be added to both at the same index; each serial name string is the tag written on the
   * wire, so renaming one breaks decoding of data that uses the old name.
   */
  override fun invoke(): KSerializer<Any> = SealedClassSerializer("fleet.mercury.protocol.compose.PreviewProgress.Rendering",
      PreviewProgress.Rendering::class, arrayOf(PreviewProgress.Rendering.Canceled::class, PreviewProgress.Rendering.ExecutingPreviewFunction::class,
      PreviewProgress.Rendering.FailedWithoutMessage::class, PreviewProgress.Rendering.SendingFrameRequest::class), arrayOf(
      ObjectSerializer("fleet.mercury.protocol.compose.PreviewProgress.Rendering.Canceled", PreviewProgress.Rendering.Canceled, arrayOf()),
      ObjectSerializer("fleet.mercury.protocol.compose.PreviewProgress.Rendering.ExecutingPreviewFunction", PreviewProgress.Rendering.ExecutingPreviewFunction, arrayOf()),
      ObjectSerializer("fleet.mercury.protocol.compose.PreviewProgress.Rendering.FailedWithoutMessage", PreviewProgress.Rendering.FailedWithoutMessage, arrayOf()),
      ObjectSerializer("fleet.mercury.protocol.compose.PreviewProgress.Rendering.SendingFrameRequest", PreviewProgress.Rendering.SendingFrameRequest, arrayOf())),
      arrayOf()) as KSerializer<Any>
}

/*
 * Builds a serializer for the sealed WaitingState, whose two object subtypes are both encoded with
 * ObjectSerializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package fleet.mercury.protocol.compose

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.internal.ObjectSerializer

// returns generated KSerializer for sealed class
internal object PreviewProgressWaitingStateCompanionClosure : Function0<KSerializer<Any>> {
  /**
   * Both subtypes are nested directly under PreviewProgress, not under WaitingState, yet they are
   * registered here by position against their classes; decoding reads the serial name tag and
   * returns the matching singleton, and fails on any name not in this list.
   */
  override fun invoke(): KSerializer<Any> = SealedClassSerializer("fleet.mercury.protocol.compose.PreviewProgress.WaitingState",
      PreviewProgress.WaitingState::class, arrayOf(PreviewProgress.WaitingForImageDimensions::class,
      PreviewProgress.WaitingForTargetInfo::class), arrayOf(
      ObjectSerializer("fleet.mercury.protocol.compose.PreviewProgress.WaitingForImageDimensions", PreviewProgress.WaitingForImageDimensions, arrayOf()),
      ObjectSerializer("fleet.mercury.protocol.compose.PreviewProgress.WaitingForTargetInfo", PreviewProgress.WaitingForTargetInfo, arrayOf())),
      arrayOf()) as KSerializer<Any>
}

/*
 * Builds a serializer for the sealed PreviewProgressState with two subtypes, reusing each
 * subtype's own serializer() instead of an ObjectSerializer; the subclass array and the serializer
 * array are paired by position, so their orders must match.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package fleet.mercury.protocol.compose

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

// returns generated KSerializer for sealed class
internal object PreviewProgressStateCompanionClosure : Function0<KSerializer<Any>> {
  override fun invoke(): KSerializer<Any> = SealedClassSerializer("fleet.mercury.protocol.compose.PreviewProgressState",
      PreviewProgressState::class, arrayOf(PreviewProgressState.WithBuildStatus::class,
      PreviewProgressState.WithoutBuildStatus::class), arrayOf(PreviewProgressState.WithBuildStatus.serializer(),
      PreviewProgressState.WithoutBuildStatus.serializer()), arrayOf()) as KSerializer<Any>
}

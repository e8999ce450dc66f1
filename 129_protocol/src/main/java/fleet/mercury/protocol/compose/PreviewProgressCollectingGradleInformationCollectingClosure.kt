/*
 * Provides a fresh serializer for the Collecting singleton on each call. The suppressed visibility
 * errors let this file call the library's internal ObjectSerializer directly, which ordinary code
 * could not reach.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.mercury.protocol.compose

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object PreviewProgressCollectingGradleInformationCollectingClosure : () -> KSerializer<Any> {
    override fun invoke(): KSerializer<Any> =
      ObjectSerializer(
        "fleet.mercury.protocol.compose.PreviewProgress.CollectingGradleInformation.Collecting",
        PreviewProgress.CollectingGradleInformation.Collecting,
        emptyArray(),
      ) as KSerializer<Any>
}

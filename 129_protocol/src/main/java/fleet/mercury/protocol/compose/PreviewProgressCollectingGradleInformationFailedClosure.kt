/*
 * Returns a serializer for CollectingGradleInformation.Failed, an object with no properties.
 * Decoding reads an empty structure and hands back the existing singleton instead of constructing
 * one.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.mercury.protocol.compose

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object PreviewProgressCollectingGradleInformationFailedClosure : () -> KSerializer<Any> {
    override fun invoke(): KSerializer<Any> =
      ObjectSerializer(
        "fleet.mercury.protocol.compose.PreviewProgress.CollectingGradleInformation.Failed",
        PreviewProgress.CollectingGradleInformation.Failed,
        emptyArray(),
      ) as KSerializer<Any>
}

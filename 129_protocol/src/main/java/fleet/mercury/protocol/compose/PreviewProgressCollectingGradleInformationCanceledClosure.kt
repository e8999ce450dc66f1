/*
 * Creates a serializer for the CollectingGradleInformation.Canceled singleton. Its serial name
 * differs from that of Building.Canceled, so the two objects with the same simple name stay
 * distinct on the wire.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.mercury.protocol.compose

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object PreviewProgressCollectingGradleInformationCanceledClosure : () -> KSerializer<Any> {
    override fun invoke(): KSerializer<Any> =
      ObjectSerializer(
        "fleet.mercury.protocol.compose.PreviewProgress.CollectingGradleInformation.Canceled",
        PreviewProgress.CollectingGradleInformation.Canceled,
        emptyArray(),
      ) as KSerializer<Any>
}

/*
 * Supplies, on each call, a fresh serializer for the Building.Canceled singleton. It encodes the
 * object as an empty structure and decodes back to that same instance.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.mercury.protocol.compose

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object PreviewProgressBuildingCanceledClosure : () -> KSerializer<Any> {
    override fun invoke(): KSerializer<Any> =
      ObjectSerializer(
        "fleet.mercury.protocol.compose.PreviewProgress.Building.Canceled",
        PreviewProgress.Building.Canceled,
        emptyArray(),
      ) as KSerializer<Any>
}

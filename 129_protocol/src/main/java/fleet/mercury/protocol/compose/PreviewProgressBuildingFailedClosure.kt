/*
 * Produces a serializer for the Building.Failed singleton. The object carries no fields, so
 * decoding always yields that same object rather than a new one.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.mercury.protocol.compose

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object PreviewProgressBuildingFailedClosure : () -> KSerializer<Any> {
    override fun invoke(): KSerializer<Any> =
      ObjectSerializer(
        "fleet.mercury.protocol.compose.PreviewProgress.Building.Failed",
        PreviewProgress.Building.Failed,
        emptyArray(),
      ) as KSerializer<Any>
}

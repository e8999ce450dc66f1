/*
 * Creates a new serializer for the CompilingCode singleton on every call. Its serial name is the
 * tag the sealed Building serializer writes for this variant.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.mercury.protocol.compose

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object PreviewProgressBuildingCompilingCodeClosure : () -> KSerializer<Any> {
    override fun invoke(): KSerializer<Any> =
      ObjectSerializer(
        "fleet.mercury.protocol.compose.PreviewProgress.Building.CompilingCode",
        PreviewProgress.Building.CompilingCode,
        emptyArray(),
      ) as KSerializer<Any>
}

/*
 * Supplies the serializer that the ConnectingToRenderProcess sealed serializer uses for its
 * Canceled variant. Each invoke allocates a new instance, because the result is not cached here.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.mercury.protocol.compose

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object PreviewProgressConnectingToRenderProcessCanceledClosure : () -> KSerializer<Any> {
    override fun invoke(): KSerializer<Any> =
      ObjectSerializer(
        "fleet.mercury.protocol.compose.PreviewProgress.ConnectingToRenderProcess.Canceled",
        PreviewProgress.ConnectingToRenderProcess.Canceled,
        emptyArray(),
      ) as KSerializer<Any>
}

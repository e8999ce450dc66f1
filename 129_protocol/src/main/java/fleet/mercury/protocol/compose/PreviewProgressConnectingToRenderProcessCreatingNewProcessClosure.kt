/*
 * Makes a serializer for ConnectingToRenderProcess.CreatingNewProcess that encodes nothing beyond
 * its serial name. The unchecked cast to KSerializer<Any> lets the companion closure recast it to
 * its precise type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.mercury.protocol.compose

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object PreviewProgressConnectingToRenderProcessCreatingNewProcessClosure : () -> KSerializer<Any> {
    override fun invoke(): KSerializer<Any> =
      ObjectSerializer(
        "fleet.mercury.protocol.compose.PreviewProgress.ConnectingToRenderProcess.CreatingNewProcess",
        PreviewProgress.ConnectingToRenderProcess.CreatingNewProcess,
        emptyArray(),
      ) as KSerializer<Any>
}

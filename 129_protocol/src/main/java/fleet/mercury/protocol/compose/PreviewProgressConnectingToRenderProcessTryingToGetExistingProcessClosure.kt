/*
 * Supplies a serializer for the TryingToGetExistingProcess singleton, the last of the six variants
 * in the ConnectingToRenderProcess sealed serializer. It writes an empty structure, and its
 * descriptor carries no annotations.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.mercury.protocol.compose

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object PreviewProgressConnectingToRenderProcessTryingToGetExistingProcessClosure :
    () -> KSerializer<Any> {
    override fun invoke(): KSerializer<Any> =
      ObjectSerializer(
        "fleet.mercury.protocol.compose.PreviewProgress.ConnectingToRenderProcess.TryingToGetExistingProcess",
        PreviewProgress.ConnectingToRenderProcess.TryingToGetExistingProcess,
        emptyArray(),
      ) as KSerializer<Any>
}

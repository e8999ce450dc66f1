/*
 * Returns a serializer for the ConnectingToRenderProcess.Failed singleton. Its fully qualified
 * serial name keeps it apart from the Failed objects of Building and CollectingGradleInformation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.mercury.protocol.compose

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object PreviewProgressConnectingToRenderProcessFailedClosure : () -> KSerializer<Any> {
    override fun invoke(): KSerializer<Any> =
      ObjectSerializer(
        "fleet.mercury.protocol.compose.PreviewProgress.ConnectingToRenderProcess.Failed",
        PreviewProgress.ConnectingToRenderProcess.Failed,
        emptyArray(),
      ) as KSerializer<Any>
}

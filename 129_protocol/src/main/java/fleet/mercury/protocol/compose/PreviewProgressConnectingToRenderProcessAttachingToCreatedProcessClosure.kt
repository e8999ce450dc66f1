/*
 * Creates a serializer for the AttachingToCreatedProcess singleton under
 * ConnectingToRenderProcess. The serial name string must stay unchanged, since the sealed
 * serializer writes it as the variant tag that peers read back.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.mercury.protocol.compose

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object PreviewProgressConnectingToRenderProcessAttachingToCreatedProcessClosure :
    () -> KSerializer<Any> {
    override fun invoke(): KSerializer<Any> =
      ObjectSerializer(
        "fleet.mercury.protocol.compose.PreviewProgress.ConnectingToRenderProcess.AttachingToCreatedProcess",
        PreviewProgress.ConnectingToRenderProcess.AttachingToCreatedProcess,
        emptyArray(),
      ) as KSerializer<Any>
}

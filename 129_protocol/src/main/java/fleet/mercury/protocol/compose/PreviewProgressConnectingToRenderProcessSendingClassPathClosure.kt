/*
 * Creates the object serializer for SendingClassPath on each call; it is the fifth entry the
 * ConnectingToRenderProcess sealed serializer registers. Decoding this variant returns the
 * existing singleton, not a copy.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.mercury.protocol.compose

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object PreviewProgressConnectingToRenderProcessSendingClassPathClosure : () -> KSerializer<Any> {
    override fun invoke(): KSerializer<Any> =
      ObjectSerializer(
        "fleet.mercury.protocol.compose.PreviewProgress.ConnectingToRenderProcess.SendingClassPath",
        PreviewProgress.ConnectingToRenderProcess.SendingClassPath,
        emptyArray(),
      ) as KSerializer<Any>
}

/*
 * Builds a serializer for the DaemonApi.InvokeCompletion object that writes no fields and always
 * decodes to that same single instance.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.protocol.code.daemon

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

@Suppress("UNCHECKED_CAST")
internal object DaemonApiInvokeCompletionClosure : () -> KSerializer<Any> {
    /**
     * The empty array supplies no class annotations. The serial name matches the one used for
     * InvokeCompletion inside the QuickFixResponseAction serializer.
     */
    override fun invoke(): KSerializer<Any> =
        ObjectSerializer(
            "fleet.protocol.code.daemon.DaemonApi.InvokeCompletion",
            DaemonApi.InvokeCompletion,
            emptyArray()
        ) as KSerializer<Any>
}

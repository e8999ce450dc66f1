/*
 * Builds a serializer for the DaemonApi.RenameAction object that writes no fields and decodes to
 * that same single instance.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.protocol.code.daemon

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

@Suppress("UNCHECKED_CAST")
internal object DaemonApiRenameActionClosure : () -> KSerializer<Any> {
    /**
     * The empty array means no class annotations. The serial name matches the inline RenameAction
     * entry in the QuickFixResponseAction serializer.
     */
    override fun invoke(): KSerializer<Any> =
        ObjectSerializer(
            "fleet.protocol.code.daemon.DaemonApi.RenameAction",
            DaemonApi.RenameAction,
            emptyArray()
        ) as KSerializer<Any>
}

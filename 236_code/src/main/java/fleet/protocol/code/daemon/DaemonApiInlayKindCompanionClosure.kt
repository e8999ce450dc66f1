/*
 * Builds an enum serializer for DaemonApi.InlayKind from all its constants, calling the non-public
 * createSimpleEnumSerializer under the file-level suppression.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.protocol.code.daemon

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

@Suppress("UNCHECKED_CAST")
internal object DaemonApiInlayKindCompanionClosure : () -> KSerializer<Any> {
    /**
     * Formats that encode enums by index rely on the order of values(), so reordering constants
     * changes the wire form.
     */
    override fun invoke(): KSerializer<Any> =
        createSimpleEnumSerializer(
            "fleet.protocol.code.daemon.DaemonApi.InlayKind",
            DaemonApi.InlayKind.values()
        ) as KSerializer<Any>
}

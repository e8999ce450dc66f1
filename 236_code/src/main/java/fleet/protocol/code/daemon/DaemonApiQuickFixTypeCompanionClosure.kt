/*
 * Builds an enum serializer for DaemonApi.QuickFixType from all its constants, using the
 * non-public createSimpleEnumSerializer that the file-level suppression allows.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.protocol.code.daemon

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

@Suppress("UNCHECKED_CAST")
internal object DaemonApiQuickFixTypeCompanionClosure : () -> KSerializer<Any> {
    /**
     * Formats that encode enums by index depend on the order of values(), so reordering constants
     * changes the encoded form.
     */
    override fun invoke(): KSerializer<Any> =
        createSimpleEnumSerializer(
            "fleet.protocol.code.daemon.DaemonApi.QuickFixType",
            DaemonApi.QuickFixType.values()
        ) as KSerializer<Any>
}

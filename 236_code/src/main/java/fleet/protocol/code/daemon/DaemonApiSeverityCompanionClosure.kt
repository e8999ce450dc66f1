/*
 * Builds an enum serializer for DaemonApi.Severity from all its constants, using the non-public
 * createSimpleEnumSerializer permitted by the file-level suppression.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.protocol.code.daemon

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

@Suppress("UNCHECKED_CAST")
internal object DaemonApiSeverityCompanionClosure : () -> KSerializer<Any> {
    /**
     * Formats that encode enums by index depend on the order of values(), so reordering severities
     * changes the encoded form.
     */
    override fun invoke(): KSerializer<Any> =
        createSimpleEnumSerializer(
            "fleet.protocol.code.daemon.DaemonApi.Severity",
            DaemonApi.Severity.values()
        ) as KSerializer<Any>
}

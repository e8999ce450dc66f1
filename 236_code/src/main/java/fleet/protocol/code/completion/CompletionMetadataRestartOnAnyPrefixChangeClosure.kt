/*
 * Supplies the serializer for the AnyPrefixChange singleton; each invoke creates an
 * ObjectSerializer that decodes to that same object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.protocol.code.completion

import kotlinx.serialization.KSerializer

internal object CompletionMetadataRestartOnAnyPrefixChangeClosure : () -> KSerializer<CompletionMetadata.RestartOn.AnyPrefixChange> {

    override fun invoke(): KSerializer<CompletionMetadata.RestartOn.AnyPrefixChange> =
    kotlinx.serialization.internal.ObjectSerializer("fleet.protocol.code.completion.CompletionMetadata.RestartOn.AnyPrefixChange", CompletionMetadata.RestartOn.AnyPrefixChange)
}

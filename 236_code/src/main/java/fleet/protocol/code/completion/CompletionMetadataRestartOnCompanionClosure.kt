/*
 * Supplies the polymorphic serializer for RestartOn, whose only registered subtype here is
 * AnyPrefixChange.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.protocol.code.completion

import kotlinx.serialization.KSerializer

// Builds the serializer for the sealed RestartOn hierarchy.
internal object CompletionMetadataRestartOnCompanionClosure : () -> KSerializer<CompletionMetadata.RestartOn> {

    /**
     * Index 0 of the class array pairs with index 0 of the serializer array. A new RestartOn
     * subtype needs an entry at the same position in both arrays, or it can't be encoded.
     */
    override fun invoke(): KSerializer<CompletionMetadata.RestartOn> =
    kotlinx.serialization.SealedClassSerializer(
        "fleet.protocol.code.completion.CompletionMetadata.RestartOn",
        CompletionMetadata.RestartOn::class,
        arrayOf(
            CompletionMetadata.RestartOn.AnyPrefixChange::class
        ),
        arrayOf(
            kotlinx.serialization.internal.ObjectSerializer("fleet.protocol.code.completion.CompletionMetadata.RestartOn.AnyPrefixChange", CompletionMetadata.RestartOn.AnyPrefixChange)
        ),
        arrayOf()
    )
}

/*
 * Supplies the polymorphic serializer for CompletionMetadata as a no-argument function, so each
 * call to invoke builds a new SealedClassSerializer. The file-level suppression lets this code
 * reach kotlinx.serialization's internal ObjectSerializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.protocol.code.completion

import kotlinx.serialization.KSerializer

// Builds the serializer for the sealed CompletionMetadata hierarchy.
internal object CompletionMetadataCompanionClosure : () -> KSerializer<CompletionMetadata> {

    /**
     * The class array and the serializer array are paired by index, so both must keep the same
     * order. The two singletons use ObjectSerializer, which decodes to the existing object, and
     * each serial name string is written as the type tag.
     */
    override fun invoke(): KSerializer<CompletionMetadata> =
    kotlinx.serialization.SealedClassSerializer(
        "fleet.protocol.code.completion.CompletionMetadata",
        CompletionMetadata::class,
        arrayOf(
            CompletionMetadata.BatchFinished::class,
            CompletionMetadata.Initialized::class,
            CompletionMetadata.RestartOn.AnyPrefixChange::class,
            CompletionMetadata.ShouldRestartImmediately::class
        ),
        arrayOf(
            CompletionMetadata.BatchFinished.serializer(),
            CompletionMetadata.Initialized.serializer(),
            kotlinx.serialization.internal.ObjectSerializer("fleet.protocol.code.completion.CompletionMetadata.RestartOn.AnyPrefixChange", CompletionMetadata.RestartOn.AnyPrefixChange),
            kotlinx.serialization.internal.ObjectSerializer("fleet.protocol.code.completion.CompletionMetadata.ShouldRestartImmediately", CompletionMetadata.ShouldRestartImmediately)
        ),
        arrayOf()
    )
}

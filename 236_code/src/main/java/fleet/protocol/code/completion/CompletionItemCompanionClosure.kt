/*
 * Builds one serializer for the sealed CompletionItem type that handles its three listed
 * subclasses under a single serial name.
 */
package fleet.protocol.code.completion

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

internal object CompletionItemCompanionClosure : () -> KSerializer<CompletionItem> {
    override fun invoke(): KSerializer<CompletionItem> {
        // The two arrays pair by index and must list subclasses in matching order.
        return SealedClassSerializer(
            serialName = "fleet.protocol.code.completion.CompletionItem",
            baseClass = CompletionItem::class,
            subclasses = arrayOf(
                CompletionItem.Basic::class,
                CompletionItem.DeclarativeInsert::class,
                CompletionItem.Snippet::class,
            ),
            subclassSerializers = arrayOf(
                CompletionItem.Basic.serializer(),
                CompletionItem.DeclarativeInsert.serializer(),
                CompletionItem.Snippet.serializer(),
            )
        )
    }
}

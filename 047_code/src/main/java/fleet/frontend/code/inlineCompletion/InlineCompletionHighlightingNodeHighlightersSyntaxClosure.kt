/*
 * Wraps the mutable document property of DocumentSyntaxEntity in a property-reference object, so
 * an untyped receiver's document can be read or reassigned.
 */
package fleet.frontend.code.inlineCompletion

import fleet.common.document.DocumentEntity
import fleet.frontend.lang.DocumentSyntaxEntity

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object InlineCompletionHighlightingNodeHighlightersSyntaxClosure : MutablePropertyReference1Impl(
    DocumentSyntaxEntity::class.java,
    "document",
    "getDocument()Lfleet/common/document/DocumentEntity;",
    0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as DocumentSyntaxEntity).document
    }

    /**
     * Both casts throw ClassCastException on a receiver or value of another type.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as DocumentSyntaxEntity).document = value as DocumentEntity
    }
}

/*
 * Wraps the mutable documentSyntax property of SyntaxAdditionEntity in a property-reference
 * object, so code holding only an untyped receiver can read or replace a syntax addition's
 * document syntax.
 */
package fleet.frontend.code.inlineCompletion

import fleet.frontend.lang.DocumentSyntaxEntity
import fleet.frontend.lang.SyntaxAdditionEntity

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object InlineCompletionHighlightingNodeHighlightersAdditionsClosure1x1 : MutablePropertyReference1Impl(
    SyntaxAdditionEntity::class.java,
    "documentSyntax",
    "getDocumentSyntax()Lfleet/frontend/lang/DocumentSyntaxEntity;",
    0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as SyntaxAdditionEntity).documentSyntax
    }

    /**
     * Both casts throw ClassCastException if the receiver or value has any other type.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as SyntaxAdditionEntity).documentSyntax = value as DocumentSyntaxEntity
    }
}

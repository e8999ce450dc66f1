/*
 * Predicate that matches only a parser IDENTIFIER node whose text is async.
 */
package fleet.mercury.frontend.util

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.swift.SwiftParserTypes

internal object SwiftSyntaxNodePresentationBuilderAppendAsyncThrowsClauseAsyncClosure1x1: (SyntaxNode) -> Boolean {
    override fun invoke(node: SyntaxNode): Boolean {
        // The type check comes first, and contentEquals compares case-sensitively, so Async does
        // not match.
        return node.type == SwiftParserTypes.IDENTIFIER
                && node.text.contentEquals("async")
    }
}

/*
 * Stateless singleton predicate that accepts a syntax node only when its type is
 * JsonElementTypes.STRING_LITERAL.
 */
package fleet.language.json.parser

import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object TreeWalkerUtilsJsonObjectKeysClosure3 : (SyntaxNode) -> Boolean {
    override fun invoke(it: SyntaxNode): Boolean =
        it.type == JsonElementTypes.STRING_LITERAL
}

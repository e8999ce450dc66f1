/*
 * Stateless singleton predicate that accepts a syntax node only when its type is
 * JsonElementTypes.PROPERTY.
 */
package fleet.language.json.parser

import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object TreeWalkerUtilsJsonObjectKeysClosure : (SyntaxNode) -> Boolean {
    override fun invoke(it: SyntaxNode): Boolean =
        it.type == JsonElementTypes.PROPERTY
}

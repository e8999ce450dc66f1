/*
 * Stateless singleton mapping that converts a node with toJsonObjectProperty, returning null
 * whenever that conversion does.
 */
package fleet.language.json.parser

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object TreeWalkerUtilsJsonObjectPropertiesCursorOrNullClosure2 : (SyntaxNode) -> JsonObjectProperty? {
    override fun invoke(it: SyntaxNode): JsonObjectProperty? =
        it.toJsonObjectProperty()
}

/*
 * Stateless singleton mapping from a node to its asJsonString result, passing any null through.
 */
package fleet.language.json.parser

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object TreeWalkerUtilsJsonObjectKeysClosure4 : (SyntaxNode) -> String? {
    override fun invoke(it: SyntaxNode): String? =
        it.asJsonString()
}

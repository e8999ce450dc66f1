/*
 * Matches only XML_START_TAG_LIST tokens, where the collapsable XML tag list rule begins; every
 * other node yields false.
 */
package fleet.language.javascript.formater

import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object XmlTagListStartsAt : (SyntaxNode) -> Boolean {
    override fun invoke(node: SyntaxNode): Boolean {
        return node.type == JSTokenTypes.XML_START_TAG_LIST
    }

}

/*
 * Delegates to lastRightSibling with the XML_END_TAG_LIST token type. Its result, which may be
 * null, marks where the XML tag list rule ends.
 */
package fleet.language.javascript.formater

import boringFormatter.lastRightSibling
import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object XmlTagListEndsBefore: ((SyntaxNode)->SyntaxNode?) {
    override fun invoke(node: SyntaxNode): SyntaxNode? {
        return lastRightSibling(node, JSTokenTypes.XML_END_TAG_LIST)
    }

}

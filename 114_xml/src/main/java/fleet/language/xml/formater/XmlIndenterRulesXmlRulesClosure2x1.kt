/*
 * Matches only a data-characters token that is its parent's first child. A node without a parent
 * gives false, because null never equals the node.
 */
package fleet.language.xml.formater

import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object XmlIndenterRulesXmlRulesClosure2x1 : (SyntaxNode) -> Boolean {
    override fun invoke(startsBeforeToken: SyntaxNode): Boolean =
            startsBeforeToken.type == XmlElementType.XML_DATA_CHARACTERS &&
                    startsBeforeToken.parent()?.firstChild() == startsBeforeToken
}

/*
 * Matches a node only when it is an XML tag and `isDefaultSpaceTag()` holds for it; other node
 * types return false before that check runs.
 */
package fleet.language.xml.formater

import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object XmlIndenterRulesPreserveSpaceCalculatorInteruptorNodeClosure : (SyntaxNode) -> Boolean {
  override fun invoke(findNode: SyntaxNode): Boolean {
    return findNode.type == XmlElementType.XML_TAG && findNode.isDefaultSpaceTag()
  }
}

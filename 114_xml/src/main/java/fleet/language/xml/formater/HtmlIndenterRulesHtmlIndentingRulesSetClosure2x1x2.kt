/*
 * Rule for script tag children other than the text element whose type has an embedded language
 * aspect; their lines get indents from that language's indenter.
 */
package fleet.language.xml.formater

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.ast.contains
import fleet.com.intellij.psi.xml.XmlElementType
import fleet.frontend.lang.EmbeddedLangNodeAspect

internal object HtmlIndenterRulesHtmlIndentingRulesSetClosure2x1x2 : (IndentingRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
    rule.startsAt { ancestor(this, 1).isTag("script") && type != XmlElementType.XML_TEXT }
    // the enter node must carry an embedded language aspect
    rule.contextCondition { contains(aspects, EmbeddedLangNodeAspect.Id, enterNode.type) }
    // The range stops before the next sibling, so only this node's lines are covered.
    rule.endsBefore { nextSibling() }
    rule.custom { switchToEmbeddedIndenter(this) }
  }
}

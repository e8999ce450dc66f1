/*
 * Builds one rule for data characters inside a script tag's text element: it covers just that
 * token and keeps its existing indent relative.
 */
package fleet.language.xml.formater

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.com.intellij.psi.xml.XmlElementType

internal class HtmlIndenterRulesHtmlIndentingRulesSetClosure2x1x1(private val indentingRules: IndentingRulesBuilder) : (IndentingRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
    rule.startsBeforeToken {
      type == XmlElementType.XML_DATA_CHARACTERS                 // node is data characters
      && ancestor(this, 1)?.type == XmlElementType.XML_TEXT     // node is inside XML_TEXT element
      && ancestor(this, 2).isTag("script")                      // inside script tag
    }
    rule.endsAfter { this }
    // saveRelative is read from the builder given to the constructor, which is why this is a class
    // rather than an object.
    rule.indentType = indentingRules.saveRelative
  }
}

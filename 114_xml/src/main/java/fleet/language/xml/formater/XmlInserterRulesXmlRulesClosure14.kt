/*
 * Configures a line-break rule between an XML_TAG_END token and a directly following
 * XML_END_TAG_START token, as with the > of a start tag followed by </.
 */
package fleet.language.xml.formater

import boringFormatter.breaker.LineBreakRulesBuilder
import fleet.com.intellij.psi.xml.XmlElementType
import fleet.language.xml.typeIs

internal object XmlInserterRulesXmlRulesClosure14 : (LineBreakRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(builder: LineBreakRulesBuilder.RuleBuilder) {
    builder.on { L, R -> L typeIs XmlElementType.XML_TAG_END && R typeIs XmlElementType.XML_END_TAG_START }
  }
}

/*
 * Configures a line-break rule that fires between two adjacent XML_TAG nodes only when neither is
 * self-closed, for example between <a></a> and <b></b> but not before <br/>.
 */
package fleet.language.xml.formater

import boringFormatter.breaker.LineBreakRulesBuilder
import fleet.com.intellij.psi.xml.XmlElementType
import fleet.language.xml.isSelfClosedTag
import fleet.language.xml.typeIs

internal object XmlInserterRulesXmlRulesClosure12 : (LineBreakRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(builder: LineBreakRulesBuilder.RuleBuilder) {
    builder.on { L, R ->
      L typeIs XmlElementType.XML_TAG && !(L.isSelfClosedTag()) && R typeIs XmlElementType.XML_TAG && !(R.isSelfClosedTag())
    }
  }
}

/*
 * Sets up the custom replacer rule for content inside a script tag. It starts after a node whose
 * ancestor(1) is a script tag, is not text or tag markup, and has an embedded-language aspect. It
 * ends after that node and computes its ops with switchToEmbeddedFormatter.
 */
package fleet.language.xml.formater

import boringFormatter.breaker.CustomReplacerRulesBuilder
import fleet.com.intellij.psi.xml.XmlElementType
import fleet.frontend.lang.EmbeddedLangNodeAspect
import fleet.language.xml.typeIn

internal object XmlInserterRulesHtmlCustomInserterRulesSetClosure2x1x1 : (CustomReplacerRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(ruleBuilder: CustomReplacerRulesBuilder.RuleBuilder) {
    // The aspect test means only node types with a registered embedded language start this rule.
    ruleBuilder.startsAfter {
      enterNode.let {
        it.ancestor(1).isTag("script") && !it.typeIn(
          XmlElementType.XML_TEXT,
          XmlElementType.XML_START_TAG_START,
          XmlElementType.XML_NAME,
          XmlElementType.XML_TAG_END,
          XmlElementType.XML_END_TAG_START,
          XmlElementType.XML_TAG_END
        ) && aspects.getAspect(EmbeddedLangNodeAspect.Id, it.type) != null
      }
    }
    ruleBuilder.endsAfter { this }
    ruleBuilder.calculator { switchToEmbeddedFormatter() }
  }
}

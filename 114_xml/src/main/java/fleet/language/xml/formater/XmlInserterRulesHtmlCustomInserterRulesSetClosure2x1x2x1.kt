/*
 * Start predicate for the style-tag rule, matching the script rule's test. It returns true only
 * for a non-markup node under a style tag whose type has an embedded-language aspect.
 */
package fleet.language.xml.formater

import boringFormatter.breaker.ReplacerRuleArguments
import fleet.com.intellij.psi.xml.XmlElementType
import fleet.frontend.lang.EmbeddedLangNodeAspect
import fleet.language.xml.typeIn

internal object XmlInserterRulesHtmlCustomInserterRulesSetClosure2x1x2x1 : (ReplacerRuleArguments) -> Boolean {
  override fun invoke(args: ReplacerRuleArguments): Boolean = with(args) {
    enterNode.run {
      ancestor(1).isTag("style") && !typeIn(
        XmlElementType.XML_TEXT,
        XmlElementType.XML_START_TAG_START,
        XmlElementType.XML_NAME,
        XmlElementType.XML_TAG_END,
        XmlElementType.XML_END_TAG_START,
        XmlElementType.XML_TAG_END

      ) && args.aspects.getAspect(EmbeddedLangNodeAspect.Id, type) != null
    }
  }
}

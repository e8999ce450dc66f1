/*
 * Builds the HTML indenter rule set, registering in order rules for script content, JS and CSS
 * injections (CSS hands off to an embedded indenter), style text and tag bodies, then the rules
 * shared with XML.
 */
package fleet.language.xml.formater

import boringFormatter.indenter.IndenterRulesSet
import boringFormatter.indenter.indentingRules
import boringFormatter.lastRightSibling
import fleet.com.intellij.psi.xml.XmlElementType
import fleet.language.xml.isSingletoneHtmlTag
import fleet.language.xml.tagIsOpenedAndClosed

internal object HtmlIndenterRulesHtmlIndentingRulesSetClosure2 : () -> IndenterRulesSet {
  override fun invoke(): IndenterRulesSet = indentingRules {
    rule("html:inside-script", HtmlIndenterRulesHtmlIndentingRulesSetClosure2x1x1(this))
    rule("html:js-injection", HtmlIndenterRulesHtmlIndentingRulesSetClosure2x1x2)
    rule("html:css-injection") {
      startsAt(HtmlIndenterRulesHtmlIndentingRulesSetClosure2x1x3x1)
      contextCondition(HtmlIndenterRulesHtmlIndentingRulesSetClosure2x1x3x2)
      endsBefore(HtmlIndenterRulesHtmlIndentingRulesSetClosure2x1x3x3)
      custom { switchToEmbeddedIndenter() }
    }
    rule("html:inside-style") {
      // only the character data of <html><head><style> directly inside the document
      startsBeforeToken {
        // Needs this exact nesting, because ancestor returns null past the root and isTag on null
        // is false, so any shallower or differently nested token fails.
        type == XmlElementType.XML_DATA_CHARACTERS &&
        ancestor(1)?.type == XmlElementType.XML_TEXT &&
        ancestor(2).isTag("style") &&
        ancestor(3).isTag("head") &&
        ancestor(4).isTag("html") &&
        (ancestor(5)?.type == XmlElementType.HTML_DOCUMENT)
      }
      // Ends after the starting token itself, so each match covers one token.
      endsAfter { this }
      indentType = saveRelative
    }

    rule("html:inside-tag") {
      startsAt {
        val parent = parent() ?: return@startsAt false
        // A tag body starts this rule only for tags that have a parent, are not singleton, and are
        // both opened and closed; the rule ends before the last XML_END_TAG_START sibling.
        isBeforeStartOfXmlTagBody() &&
        !parent.isSingletoneHtmlTag() &&
        parent.tagIsOpenedAndClosed()
      }
      endsBefore {
        lastRightSibling(XmlElementType.XML_END_TAG_START)
      }
      collapsable = true
    }

    generalRulesForXmlAndHtml()
  }
}

package fleet.language.javascript.formater

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.language.xml.typeIn
import fleet.language.xml.typeIs

/**
 * Right side starts with `{`, left side does not end with an XML `{`.
 */
internal val JsFormaterRuleSetJsSpacerRuleSetClosure2x1x20: SpacerRulesBuilder.RuleBuilder.() -> Unit = {
  on { L, R ->
    R.lToken() typeIn arrayOf(JSTokenTypes.LBRACE) && !L.rToken().typeIs(JSTokenTypes.XML_LBRACE)
  }
}

package fleet.language.javascript.formater

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.language.xml.typeIs

/**
 * Right side ends with `[`.
 */
internal val JsFormaterRuleSetJsSpacerRuleSetClosure2x1x22: SpacerRulesBuilder.RuleBuilder.() -> Unit = {
  on { L, R ->
    R.rToken().typeIs(JSTokenTypes.LBRACKET)
  }
}

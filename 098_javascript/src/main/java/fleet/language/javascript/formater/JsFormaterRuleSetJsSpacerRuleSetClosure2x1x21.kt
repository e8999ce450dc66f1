package fleet.language.javascript.formater

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.language.xml.typeIs

/**
 * Right side starts with `]`.
 */
internal val JsFormaterRuleSetJsSpacerRuleSetClosure2x1x21: SpacerRulesBuilder.RuleBuilder.() -> Unit = {
  on { L, R ->
    R.lToken().typeIs(JSTokenTypes.RBRACKET)
  }
}

package fleet.language.javascript.formater

import boringFormatter.breaker.SpacerRulesBuilder

/**
 * @example `3 < 1`
 */
internal val JsFormaterRuleSetJsSpacerRuleSetClosure2x1x2: SpacerRulesBuilder.RuleBuilder.() -> Unit = {
  on { L, _ ->
    L.isJsBinaryOperator()
  }
}

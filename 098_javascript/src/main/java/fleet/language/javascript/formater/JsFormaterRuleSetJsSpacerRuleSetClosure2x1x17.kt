package fleet.language.javascript.formater

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.lang.javascript.JSStubElementTypes
import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.language.xml.typeIs

/**
 * @example `function (args) {...`
 */
internal val JsFormaterRuleSetJsSpacerRuleSetClosure2x1x17: SpacerRulesBuilder.RuleBuilder.() -> Unit = {
  on { L, R ->
    L.typeIs(JSTokenTypes.FUNCTION_KEYWORD)
    && R.typeIs(JSStubElementTypes.PARAMETER_LIST)
  }
}

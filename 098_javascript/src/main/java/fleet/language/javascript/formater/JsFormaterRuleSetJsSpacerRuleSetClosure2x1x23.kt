package fleet.language.javascript.formater

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.lang.javascript.JSStubElementTypes
import fleet.language.xml.typeIs

/**
 * @example `const f = (param) => {...}`
 */
internal val JsFormaterRuleSetJsSpacerRuleSetClosure2x1x23: SpacerRulesBuilder.RuleBuilder.() -> Unit = {
  on { _, R ->
    R typeIs JSStubElementTypes.PARAMETER_LIST
  }
}

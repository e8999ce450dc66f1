package fleet.language.javascript.formater

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.language.xml.typeIs

/**
 * @example `console.log("hello", name)`
 */
internal val JsFormaterRuleSetJsSpacerRuleSetClosure2x1x18: SpacerRulesBuilder.RuleBuilder.() -> Unit = {
  on { _, R ->
    R typeIs JSElementTypes.ARGUMENT_LIST
  }
}

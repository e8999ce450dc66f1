package fleet.language.javascript.formater

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.lang.javascript.JSStubElementTypes
import fleet.com.intellij.lang.typescript.TypeScriptStubElementTypes
import fleet.language.xml.typeIn

/**
 * @example `function (args)...`
 */
internal val JsFormaterRuleSetJsSpacerRuleSetClosure2x1x19: SpacerRulesBuilder.RuleBuilder.() -> Unit = {
  on { _, R ->
    R typeIn arrayOf(
      JSStubElementTypes.PARAMETER_LIST,
      TypeScriptStubElementTypes.TYPESCRIPT_PARAMETER_LIST
    )
  }
}

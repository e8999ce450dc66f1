package fleet.language.javascript.formater

import boringFormatter.breaker.SpacerRulesBuilder

/** The scopes of the rules of [JsSpacerRuleSet], in their order. */
internal val beforeBinop: SpacerRulesBuilder.RuleBuilder.() -> Unit = JsFormaterRuleSetJsSpacerRuleSetClosure2x1x1
internal val afterBinop: SpacerRulesBuilder.RuleBuilder.() -> Unit = JsFormaterRuleSetJsSpacerRuleSetClosure2x1x2
internal val afterUnop: SpacerRulesBuilder.RuleBuilder.() -> Unit = JsFormaterRuleSetJsSpacerRuleSetClosure2x1x3
internal val beforeTypeArg: SpacerRulesBuilder.RuleBuilder.() -> Unit = JsFormaterRuleSetJsSpacerRuleSetClosure2x1x4
internal val afterTypeArg: SpacerRulesBuilder.RuleBuilder.() -> Unit = JsFormaterRuleSetJsSpacerRuleSetClosure2x1x5
internal val beforeGtTypeArg: SpacerRulesBuilder.RuleBuilder.() -> Unit = JsFormaterRuleSetJsSpacerRuleSetClosure2x1x6
internal val afterLtTypeArg: SpacerRulesBuilder.RuleBuilder.() -> Unit = JsFormaterRuleSetJsSpacerRuleSetClosure2x1x7
internal val beforeColon: SpacerRulesBuilder.RuleBuilder.() -> Unit = JsFormaterRuleSetJsSpacerRuleSetClosure2x1x8
internal val afterColon: SpacerRulesBuilder.RuleBuilder.() -> Unit = JsFormaterRuleSetJsSpacerRuleSetClosure2x1x9
internal val beforeComa: SpacerRulesBuilder.RuleBuilder.() -> Unit = JsFormaterRuleSetJsSpacerRuleSetClosure2x1x10
internal val afterComa: SpacerRulesBuilder.RuleBuilder.() -> Unit = JsFormaterRuleSetJsSpacerRuleSetClosure2x1x11
internal val beforeDot: SpacerRulesBuilder.RuleBuilder.() -> Unit = JsFormaterRuleSetJsSpacerRuleSetClosure2x1x12
internal val afterDot: SpacerRulesBuilder.RuleBuilder.() -> Unit = JsFormaterRuleSetJsSpacerRuleSetClosure2x1x13
internal val beforeSemicolon: SpacerRulesBuilder.RuleBuilder.() -> Unit = JsFormaterRuleSetJsSpacerRuleSetClosure2x1x14
internal val beforeRparenth: SpacerRulesBuilder.RuleBuilder.() -> Unit = JsFormaterRuleSetJsSpacerRuleSetClosure2x1x15
internal val afterLparenth: SpacerRulesBuilder.RuleBuilder.() -> Unit = JsFormaterRuleSetJsSpacerRuleSetClosure2x1x16
internal val functionLparenth: SpacerRulesBuilder.RuleBuilder.() -> Unit = JsFormaterRuleSetJsSpacerRuleSetClosure2x1x17
internal val beforeArgumentList: SpacerRulesBuilder.RuleBuilder.() -> Unit = JsFormaterRuleSetJsSpacerRuleSetClosure2x1x18
internal val beforeParameterList: SpacerRulesBuilder.RuleBuilder.() -> Unit = JsFormaterRuleSetJsSpacerRuleSetClosure2x1x19
internal val beforeLbrace: SpacerRulesBuilder.RuleBuilder.() -> Unit = JsFormaterRuleSetJsSpacerRuleSetClosure2x1x20
internal val beforeRbracket: SpacerRulesBuilder.RuleBuilder.() -> Unit = JsFormaterRuleSetJsSpacerRuleSetClosure2x1x21
internal val afterLbracket: SpacerRulesBuilder.RuleBuilder.() -> Unit = JsFormaterRuleSetJsSpacerRuleSetClosure2x1x22
internal val beforeParameterListAgain: SpacerRulesBuilder.RuleBuilder.() -> Unit = JsFormaterRuleSetJsSpacerRuleSetClosure2x1x23
internal val baseRule: SpacerRulesBuilder.RuleBuilder.() -> Unit = JsFormaterRuleSetJsSpacerRuleSetClosure2x1x24

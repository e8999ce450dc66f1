/*
 * Builds the JavaScript spacing rules, each a name with a spacing kind and a predicate, and adds
 * the XML rules to the same set.
 */
package fleet.language.javascript.formater

import boringFormatter.breaker.SpacerRulesSet
import boringFormatter.breaker.SpacerType
import boringFormatter.breaker.spacerRules

import fleet.language.xml.formater.xmlRules

/**
 * Lazy, so the set is built once on first use and then shared.
 */
val JsSpacerRuleSet: SpacerRulesSet by lazy {
  spacerRules {
    rule("js:before-binop", SpacerType.One, beforeBinop)
    rule("js:after-binop", SpacerType.One, afterBinop)
    // Unary operators get no space after them, while the binop rules above need exactly one on
    // each side.
    rule("js:after-unop", SpacerType.Zero, afterUnop)
    rule("js:before-type-arg", SpacerType.Zero, beforeTypeArg)
    rule("js:after-type-arg", SpacerType.Zero, afterTypeArg)
    rule("js:before-gt-type-arg", SpacerType.Zero, beforeGtTypeArg)
    rule("js:after-lt-type-arg", SpacerType.Zero, afterLtTypeArg)
    rule("js:before-colon", SpacerType.Zero, beforeColon)
    rule("js:after-colon", SpacerType.One, afterColon)
    rule("js:before-coma", SpacerType.Zero, beforeComa)
    rule("js:after-coma", SpacerType.One, afterComa)
    rule("js:before-dot", SpacerType.Zero, beforeDot)
    rule("js:after-dot", SpacerType.Zero, afterDot)
    rule("js:before-semicolon", SpacerType.Zero, beforeSemicolon)
    rule("js:before-rparenth", SpacerType.Zero, beforeRparenth)
    rule("js:after-lparenth", SpacerType.Zero, afterLparenth)
    rule("js:function-lparenth", SpacerType.One, functionLparenth)
    rule("js:before-ARGUMENT_LIST", SpacerType.Zero, beforeArgumentList)
    rule("js:before-PARAMETER_LIST", SpacerType.Zero, beforeParameterList)
    rule("js:before-lbrace", SpacerType.One, beforeLbrace)
    rule("js:before-rbracket", SpacerType.Zero, beforeRbracket)
    rule("js:after-lbracket", SpacerType.Zero, afterLbracket)
    rule("js:before-PARAMETER_LIST", SpacerType.Zero, beforeParameterListAgain)
    // The base rule allows zero or one space instead of forcing either.
    rule("base", SpacerType.ZeroOrOne, baseRule)
    // Puts the XML formatter's rules into this same builder.
    xmlRules()
  }
}

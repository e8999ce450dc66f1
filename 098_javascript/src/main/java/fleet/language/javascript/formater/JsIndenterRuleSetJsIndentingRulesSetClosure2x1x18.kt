/*
 * Builds the comment indent rule, which runs from a doc or C-style comment up to the node after
 * it; unlike its siblings, this rule is not made collapsable.
 */
package fleet.language.javascript.formater

import boringFormatter.indenter.IndentingRulesBuilder

class JsIndenterRuleSetJsIndentingRulesSetClosure2x1x18(private val indentingRules: IndentingRulesBuilder) : (IndentingRulesBuilder.RuleBuilder) -> Unit {

    override fun invoke(builder: IndentingRulesBuilder.RuleBuilder) {
        builder.run {
            startsAt(CommentStartsAt)
            endsBefore(CommentEndsBefore)
            // The indent type comes from the builder passed to the constructor, which is why this
            // is a class and not an object.
            setIndentType(indentingRules.saveRelative)
        }
    }
}

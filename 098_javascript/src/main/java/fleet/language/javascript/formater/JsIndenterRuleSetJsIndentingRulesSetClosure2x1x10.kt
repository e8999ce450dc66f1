/*
 * Defines a region that starts before a `finally` keyword inside a try statement and runs through
 * the try's last leaf. It applies the builder's cancel indent type, so the finally part is not
 * indented one level deeper.
 */
package fleet.language.javascript.formater

import boringFormatter.indenter.IndentingRulesBuilder

import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.jetbrains.lang.syntax.lastLeaf

class JsIndenterRuleSetJsIndentingRulesSetClosure2x1x10(
    private val indentingRules: IndentingRulesBuilder,
) : (IndentingRulesBuilder.RuleBuilder) -> Unit {
    override fun invoke(builder: IndentingRulesBuilder.RuleBuilder) {
        with(builder) {
            startsBeforeToken {
                (parent()?.type == JSElementTypes.TRY_STATEMENT
                        && parent()?.firstChild() != this
                        && type == JSTokenTypes.FINALLY_KEYWORD)
            }
            // Ending after the parent's last leaf stretches the region to the end of the whole try
            // statement.
            endsAfter { parent()?.lastLeaf() }
            setIndentType(indentingRules.cancel)
        }
    }
}

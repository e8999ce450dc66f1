/*
 * Builds a fresh JavaScript indenter rule set on each invoke by registering named rules with the
 * indentingRules builder, then appending the XML rules after them. Most rules are delegated to
 * separate closure objects, and those constructed with this receive the builder itself. The
 * bracket, else-if, else and catch rules are written inline. Each pairs a start predicate with an
 * end predicate, and the last three take their skip or cancel indent type from the builder.
 */
package fleet.language.javascript.formater

import boringFormatter.indenter.IndenterRulesSet
import boringFormatter.indenter.indentingRules
import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.jetbrains.lang.syntax.lastLeaf
import fleet.language.xml.formater.xmlRules

object JsIndenterRuleSetJsIndentingRulesSetClosure2 : () -> IndenterRulesSet {
  override fun invoke(): IndenterRulesSet = indentingRules {
    rule("js:inner-block", JsIndenterRuleSetJsIndentingRulesSetClosure2x1x1)
    rule("js:ts:inner-block-or", JsIndenterRuleSetJsIndentingRulesSetClosure2x1x2)
    rule("js:ts:outer-block-or", JsIndenterRuleSetJsIndentingRulesSetClosure2x1x3(this))
    rule("js:outer-block-in-kops", JsIndenterRuleSetJsIndentingRulesSetClosure2x1x4(this))
    rule("js:inner-par", JsIndenterRuleSetJsIndentingRulesSetClosure2x1x5)
    rule("js:inner-bracket") {
      startsAt(JsIndenterRuleSetJsIndentingRulesSetClosure2x1x6x1)
      endsBefore(JsIndenterRuleSetJsIndentingRulesSetClosure2x1x6x2)
      collapsable = true
    }
    rule("js:skip-else-if-statement") {
      // Matches only the first meaningful child of an if statement whose previous meaningful
      // sibling is the else keyword, which is the nested if of an else-if chain.
      startsAt {
        parent()?.type == JSElementTypes.IF_STATEMENT && parent()?.prevMeaningfullSibling()?.type == JSTokenTypes.ELSE_KEYWORD && this.isFirstMeaningfull()
      }
      endsBefore { parent() }
      greedy { parent().isUndoneStatement() }
      indentType = this@indentingRules.skip
    }
    rule("js:reset-else-statement") {
      // The firstChild check excludes an else token that is the if node's own first child.
      // Otherwise the cancel span runs from just before else to the if statement's last leaf.
      startsBeforeToken { parent()?.type == JSElementTypes.IF_STATEMENT && parent()?.firstChild() != this && type == JSTokenTypes.ELSE_KEYWORD }
      endsAfter { parent()?.lastLeaf() }
      indentType = this@indentingRules.cancel
    }
    rule("js:reset-catch-statement") {
      // Same shape as the else rule, anchored on the catch keyword inside a catch block.
      startsBeforeToken { parent()?.type == JSElementTypes.CATCH_BLOCK && type == JSTokenTypes.CATCH_KEYWORD }
      endsAfter { parent()?.lastLeaf() }
      indentType = this@indentingRules.cancel
    }
    rule("js:reset-finally-statement", JsIndenterRuleSetJsIndentingRulesSetClosure2x1x10(this))
    rule("js:indent-else-statement", JsIndenterRuleSetJsIndentingRulesSetClosure2x1x11)
    rule("js:strings", JsIndenterRuleSetJsIndentingRulesSetClosure2x1x12(this))
    rule("js:statement", JsIndenterRuleSetJsIndentingRulesSetClosure2x1x13)
    rule("js:do-while-statement", JsIndenterRuleSetJsIndentingRulesSetClosure2x1x14)
    rule("js:assignment-expression", JsIndenterRuleSetJsIndentingRulesSetClosure2x1x15)
    rule("js:case", JsIndenterRuleSetJsIndentingRulesSetClosure2x1x16)
    rule("js:property", JsIndenterRuleSetJsIndentingRulesSetClosure2x1x17)
    rule("js:multiline-comment", JsIndenterRuleSetJsIndentingRulesSetClosure2x1x18(this))

    rule("jsx:xml-tag-list-start", JsIndenterRuleSetJsIndentingRulesSetClosure2x1x19)
    rule("jsx:xml-indside-braces", JsIndenterRuleSetJsIndentingRulesSetClosure2x1x20)
    // Called after every JavaScript rule above, so the XML rules are registered last.
    this.xmlRules()
  }
}

/*
 * Helpers for the JavaScript indentation rules, plus the lazily built rule set itself. The sibling
 * walkers skip comments, whitespace and doc comments through isMeaningfull. The predicates spot
 * syntax that is still being typed: a case clause with no closing statement, a statement ending in
 * an error or `else`, and a try with no braces yet. The statement-type sets group node kinds for
 * the rules to match against.
 */
package fleet.language.javascript.formater

import boringFormatter.indenter.IndenterRulesSet

import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.com.intellij.lang.javascript.JSExtendedLanguagesTokenSetProvider
import fleet.com.intellij.lang.javascript.JSStubElementTypes
import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.lastLeaf
import fleet.language.xml.typeIn
import fleet.language.xml.typeIs

/**
 * Built from its closure object on first read and reused after that; Kotlin's default lazy mode
 * synchronizes that first build.
 */
val JsIndentingRulesSet: IndenterRulesSet by lazy(JsIndenterRuleSetJsIndentingRulesSetClosure2)

/**
 * Control statements: if, with, try, switch, for-in, for, while and do-while. Unlike
 * isIndentableStatement, this set includes switch and do-while.
 */
val kopsStatements: TokenSet = TokenSet.create(
    JSElementTypes.IF_STATEMENT, JSElementTypes.WITH_STATEMENT, JSElementTypes.TRY_STATEMENT,
    JSElementTypes.SWITCH_STATEMENT, JSElementTypes.FOR_IN_STATEMENT, JSElementTypes.FOR_STATEMENT,
    JSElementTypes.WHILE_STATEMENT, JSElementTypes.DOWHILE_STATEMENT,
)

// Nearest preceding sibling (excluding this node) matching the predicate.
fun SyntaxNode.prevSibling(predicate: (SyntaxNode) -> Boolean): SyntaxNode? =
    generateSequence(prevSibling()) { it.prevSibling() }.firstOrNull { predicate(it) }

/**
 * A null receiver or a clause with no children counts as undone. Otherwise the clause is done only
 * if its last child is a block statement, a return or a break. For example, `case 1: foo();` ends
 * in an expression, so it is undone.
 */
internal fun SyntaxNode?.isCaseClauseUndone(): Boolean {
    val n = this?.children()?.lastOrNull() ?: return true
    return when {
        (n.type as? IElementType) in JSExtendedLanguagesTokenSetProvider.BLOCK_STATEMENTS -> false
        n.type == JSElementTypes.RETURN_STATEMENT -> false
        n.type == JSElementTypes.BREAK_STATEMENT -> false
        else -> true
    }
}

internal fun SyntaxNode?.isUndoneStatement(): Boolean {
    // Unlike isCaseClauseUndone, a null receiver or a missing last leaf gives false here.
    val pp = this?.lastLeaf() ?: return false

    // For example, `if (a) x; else` ends in the else keyword and is reported as undone.
    return (pp.type == TokenType.ERROR_ELEMENT) || pp.type == JSTokenTypes.ELSE_KEYWORD
}

fun SyntaxNode.isMeaningfull(): Boolean =
    (type as? IElementType) !in JSTokenTypes.COMMENTS_AND_WHITESPACES && type != JSTokenTypes.DOC_COMMENT

fun SyntaxNode.prevMeaningfullSibling(): SyntaxNode? =
    prevSibling(JsIndenterRuleSetPrevMeaningfullSiblingClosure)

fun SyntaxNode.nextMeaningfullSibling(): SyntaxNode? = nextSibling(JsIndenterRuleSetNextMeaningfullSiblingClosure)

// Nearest following sibling (excluding this node) matching the predicate.
fun SyntaxNode.nextSibling(predicate: (SyntaxNode) -> Boolean): SyntaxNode? =
    generateSequence(nextSibling()) { n -> n.nextSibling() }.firstOrNull { predicate(it) }

// First ancestor that is not a reference expression.
internal fun SyntaxNode?.nonReferenceParent(): SyntaxNode? {
    var parent = this?.parent()
    // Climbs through nested reference expressions, such as the ones in `a.b.c`, and stops at the
    // first other ancestor or at null.
    while (parent.typeIs(JSElementTypes.REFERENCE_EXPRESSION)) {
        parent = parent?.parent()
    }
    return parent
}

internal fun SyntaxNode.isFirstMeaningfull(): Boolean =
    isMeaningfull() && prevSibling { it.isMeaningfull() && it.startOffset != startOffset } == null

// A try statement ending in an error right after try/catch/finally, or after the catch keyword of a catch block.
internal fun SyntaxNode.isUnbracedTryStatement(): Boolean {
    if (this.type != JSElementTypes.TRY_STATEMENT) {
        return false
    }

    val lastLeaf = this.lastLeaf()
    if (lastLeaf == null || !lastLeaf.typeIs(TokenType.ERROR_ELEMENT)) {
        return false
    }

    // Searches the error leaf's own siblings, so the keyword must share the error leaf's parent.
    val leafBefore = lastLeaf.prevMeaningfullSibling()

    if (leafBefore.typeIn(JSTokenTypes.FINALLY_KEYWORD, JSTokenTypes.TRY_KEYWORD, JSTokenTypes.CATCH_KEYWORD)) {
        return true
    }

    // Second case: the error leaf sits directly inside a catch block whose first child is the
    // catch keyword.
    return lastLeaf.parent().typeIs(JSElementTypes.CATCH_BLOCK) &&
        lastLeaf.parent()?.firstChild().typeIs(JSTokenTypes.CATCH_KEYWORD)
}

internal fun SyntaxNode?.isIndentableStatement(): Boolean =
    when (this?.type) {
        JSElementTypes.EMPTY_STATEMENT, JSElementTypes.CALL_EXPRESSION, JSElementTypes.ASSIGNMENT_EXPRESSION,
        JSStubElementTypes.RETURN_STATEMENT, JSElementTypes.EXPRESSION_STATEMENT, JSElementTypes.LET_STATEMENT,
        JSElementTypes.THROW_STATEMENT, JSElementTypes.IF_STATEMENT, JSElementTypes.WITH_STATEMENT,
        JSElementTypes.FOR_IN_STATEMENT, JSElementTypes.FOR_STATEMENT, JSElementTypes.TRY_STATEMENT,
        JSElementTypes.WHILE_STATEMENT, JSElementTypes.TYPESCRIPT_TYPE_ALIAS -> true
        else -> false
    }

/*
 * Holds the shell formatter's lazily built spacer and line-break rule sets, plus token sets
 * grouping operator, redirection and expression types. Each line-break rule tests the left and
 * right syntax nodes around a break. The case-end rules use caseClauseInSingleLine, which checks
 * the clause's children for line feeds after its closing paren.
 */
package fleet.language.shell

import boringFormatter.breaker.LineBreakRulesSet
import boringFormatter.breaker.LineBreakType
import boringFormatter.breaker.SpacerRulesSet
import boringFormatter.breaker.lineBreakRules
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.intellij.sh.ShTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * Built on first access by the named initializer object instead of a lambda.
 */
internal val shSpacerRuleSet: SpacerRulesSet by lazy(ShFormattingRulesShSpacerRuleSetClosure2)

internal val shLineBreakerRulesSet: LineBreakRulesSet by lazy {
    lineBreakRules(2) {
        // Keeps a function definition's body block on the same line as the node before it.
        rule("sh:function-start", LineBreakType.remove) {
            on { L, R ->
                L.parent()?.let { p ->
                    p.type == ShTypes.FUNCTION_DEFINITION && (R.type == ShTypes.BLOCK)
                } ?: false
            }
        }
        // Matches only when the clause ends in a compound list with no line feed after its paren,
        // so `a) echo hi ;;` stays on one line; it sits before the general case-end rule below.
        rule("sh:case-end-single-line-clause", LineBreakType.remove) {
            on { L, R ->
                L.type == ShTypes.CASE_CLAUSE && R.type == ShTypes.CASE_END &&
                    L.lastChild()?.type == ShTypes.COMPOUND_LIST && L.caseClauseInSingleLine()
            }
        }
        // Any other clause followed by its case end gets the blankLines = 1 setting.
        rule("sh:case-end", blankLines = 1) {
            on {L, R ->
                L.type == ShTypes.CASE_CLAUSE && R.type == ShTypes.CASE_END
            }
        }
        // Pulls each do block onto the line of whatever node precedes it, such as a `for` or
        // `while` header.
        rule("sh:before-do-clause", LineBreakType.remove) {
            on { _, R ->
                R.type == ShTypes.DO_BLOCK
            }
        }
    }
}

private val binaryOperators: TokenSet = TokenSet.create(ShTypes.PIPE, ShTypes.PLUS, ShTypes.MINUS,
    ShTypes.MULT, ShTypes.MOD, ShTypes.DIV, ShTypes.EQ, ShTypes.OR_OR, ShTypes.AND_AND,
    ShTypes.GT, ShTypes.GE, ShTypes.LT, ShTypes.LE, ShTypes.AMP,
    ShTypes.BACKSLASH, ShTypes.BANG, ShTypes.BITWISE_NEGATION, ShTypes.NE, ShTypes.XOR,
    ShTypes.SHIFT_LEFT, ShTypes.SHIFT_RIGHT,
    ShTypes.QMARK
)

internal val assignmentOperators: TokenSet = TokenSet.create(
    ShTypes.ASSIGN, ShTypes.MULT_ASSIGN, ShTypes.PLUS_ASSIGN, ShTypes.SHIFT_LEFT_ASSIGN, ShTypes.SHIFT_RIGHT_ASSIGN,
    ShTypes.BIT_AND_ASSIGN, ShTypes.BIT_OR_ASSIGN, ShTypes.BIT_XOR_ASSIGN, ShTypes.DIV_ASSIGN, ShTypes.MINUS_ASSIGN,
    ShTypes.MOD_ASSIGN, ShTypes.MULT_ASSIGN, ShTypes.PLUS_ASSIGN, ShTypes.SHIFT_LEFT_ASSIGN, ShTypes.SHIFT_RIGHT_ASSIGN
)

private val conditionalOperators: TokenSet = TokenSet.create(
    ShTypes.OR_OR, ShTypes.AND_AND, ShTypes.BANG, ShTypes.EQ, ShTypes.REGEXP, ShTypes.GT, ShTypes.LT
)

/**
 * Mixes plain comparison tokens GT and LT with redirection tokens, so membership alone does not
 * tell a redirect from a comparison.
 */
internal val redirectionSet: TokenSet = TokenSet.create(ShTypes.GT, ShTypes.LT, ShTypes.SHIFT_RIGHT, ShTypes.REDIRECT_HERE_STRING,
    ShTypes.REDIRECT_LESS_GREATER, ShTypes.REDIRECT_GREATER_BAR, ShTypes.REDIRECT_GREATER_AMP, ShTypes.REDIRECT_AMP_GREATER,
    ShTypes.REDIRECT_LESS_AMP, ShTypes.REDIRECT_AMP_GREATER_GREATER, ShTypes.HEREDOC_MARKER_TAG)

internal val expressionSet: TokenSet = TokenSet.create(ShTypes.ADD_EXPRESSION, ShTypes.ARRAY_EXPRESSION, ShTypes.ASSIGNMENT_EXPRESSION,
    ShTypes.BITWISE_AND_EXPRESSION, ShTypes.BITWISE_EXCLUSIVE_OR_EXPRESSION, ShTypes.BITWISE_OR_EXPRESSION, ShTypes.BITWISE_SHIFT_EXPRESSION,
    ShTypes.COMMA_EXPRESSION, ShTypes.COMPARISON_EXPRESSION, ShTypes.CONDITIONAL_EXPRESSION, ShTypes.EQUALITY_EXPRESSION,
    ShTypes.EXPRESSION, ShTypes.EXP_EXPRESSION, ShTypes.INDEX_EXPRESSION, ShTypes.LITERAL_EXPRESSION,
    ShTypes.LOGICAL_AND_EXPRESSION, ShTypes.LOGICAL_BITWISE_NEGATION_EXPRESSION, ShTypes.LOGICAL_OR_EXPRESSION,
    ShTypes.MUL_EXPRESSION, ShTypes.PARENTHESES_EXPRESSION, ShTypes.POST_EXPRESSION, ShTypes.PRE_EXPRESSION,
    ShTypes.UNARY_EXPRESSION)

private val fixedSpacerRedirections: Array<String> = arrayOf(">|", ">", "<", ">>", "<<<")

// True when no line feed appears after the clause's closing paren
internal fun SyntaxNode.caseClauseInSingleLine(): Boolean {
    // Scans backwards from the last child, so only children after the closing paren are inspected.
    var child = lastChild()
    while (child != null && child.type != ShTypes.RIGHT_PAREN) {
        if (child.type == ShTypes.LINEFEED) return false
        child = child.prevSibling()
    }
    // Also reached when there are no children, or no RIGHT_PAREN among them and no line feed.
    return true
}

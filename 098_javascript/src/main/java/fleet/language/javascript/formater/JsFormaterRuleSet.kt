/*
 * Supplies the JavaScript formatter with a spacer rule set and a line-break rule set, each built
 * lazily on first access. Every rule receives the left node L and right node R of a boundary and
 * tests the tokens that meet there: rToken(L), the last leaf of L, and lToken(R), the first leaf
 * of R. The operator helpers below sort a token into unary or binary from its type and parent
 * expression, and the spacer rules use that to choose no space or padding. The line-break set adds
 * the XML rules for JSX literal expressions.
 */
package fleet.language.javascript.formater

import boringFormatter.breaker.LineBreakRulesSet
import boringFormatter.breaker.LineBreakType
import boringFormatter.breaker.SpacerRulesSet
import boringFormatter.breaker.containsNewLine
import boringFormatter.breaker.lineBreakRules
import boringFormatter.breaker.spacerRules
import boringFormatter.isToken

import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.intellij.lang.typescript.TypeScriptStubElementTypes
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.firstLeaf
import fleet.com.jetbrains.lang.syntax.lastLeaf
import fleet.language.xml.typeIs
import fleet.language.xml.formater.xmlRules

val jsSpacerRuleSet: SpacerRulesSet by lazy {
    spacerRules {
        // Spacing is left alone when any of these holds: the skipOnNotContains(WHITE_SPACE) check;
        // a non-comment token that is not a comma or semicolon separator and has null or blank
        // text; a node inside a JsxTextNode; or an embedded language block.
        skipOnOneOf(
            skipOnNotContains(WHITE_SPACE), skipOnOneOf(
                { node -> !isCommentHack(node) && node.isToken() && !(isJsSeparatorComma(node) || isJsSeparatorSemi(node)) && node.text.isNullOrBlank() },
                skipOnOneOf(
                    skipOnIsInside<JsxTextNode>(),
                    { it.isEmbeddedLanguageBlock },
                ))
        )

        // Template literal parts: no space is put next to the backquotes or between a tail and the
        // next entry, and the boundaries at entry begin and entry end are padded.
        rule { on { L, R -> type(rToken(L)) == JSTokenTypes.TEMPLATE_TAIL && type(lToken(R)) == JSTokenTypes.TEMPLATE_ENTRY_BEGIN } then noSpace }
        rule { on { L, R -> type(lToken(R)) == JSTokenTypes.TEMPLATE_ENTRY_BEGIN } thenPad true }
        rule { on { L, R -> type(rToken(L)) == JSTokenTypes.TEMPLATE_ENTRY_END && type(lToken(R)) == JSTokenTypes.TEMPLATE_TAIL } thenPad true }
        rule { on { L, R -> type(rToken(L)) == JSTokenTypes.BACKQUOTE && type(lToken(R)) == JSTokenTypes.TEMPLATE_ENTRY_BEGIN } then noSpace }
        rule { on { L, R -> type(rToken(L)) == JSTokenTypes.TEMPLATE_ENTRY_END && type(lToken(R)) == JSTokenTypes.BACKQUOTE } then noSpace }

        rule { on { L, R -> lToken(R).typeIs(JSTokenTypes.LBRACE) && lToken(L).typeIs(JSTokenTypes.RPAREN) } thenPad true }
        rule { on { L, R -> lToken(R).typeIs(JSTokenTypes.LBRACE) } thenPad true }
        rule { on { L, R -> lToken(R).typeIs(JSTokenTypes.EQ) || lToken(L).typeIs(JSTokenTypes.EQ) } thenPad true }
        rule { on { L, R -> type(rToken(L)) == JSTokenTypes.LBRACE && type(lToken(R)) == JSTokenTypes.RBRACE } then spaceOrIndent }
        // For `a?b:c`, the rules here and below pad both sides of `?` and `:` only when the parent
        // is a CONDITIONAL_EXPRESSION, so a type annotation colon is not padded by them.
        rule { on { L, R -> type(lToken(R)) == JSTokenTypes.COLON && parentTypeIs(R, JSElementTypes.CONDITIONAL_EXPRESSION) } thenPad true }
        rule { on { L, R -> parentTypeIs(rToken(L), JSElementTypes.CONDITIONAL_EXPRESSION) && type(lToken(R)) == JSTokenTypes.QUEST } thenPad true }


        // Unary operators touch their operand on both sides, so `- x` becomes `-x`.
        rule { on { L, R -> isJsUnaryOperator(lToken(R)) } then noSpace }
        rule { on { L, R -> isJsUnaryOperator(rToken(L)) } then noSpace }
        // With the helper below, `a+b` in a binary expression becomes `a + b`, while the `-` in
        // `-b` is left to the unary rules above.
        rule { on { L, R -> isJsBinaryOperator(rToken(L)) || isJsBinaryOperator(lToken(R)) } thenPad true }

        rule { on { L, R -> rToken(L).typeIs(JSTokenTypes.COLON) && parentTypeIs(L, JSElementTypes.CONDITIONAL_EXPRESSION) } thenPad true }
    }
}

val jsLineBreakRuleSet: LineBreakRulesSet by lazy {
    lineBreakRules {
        // A line break before `{` is removed when R spans several lines, unless R is a union or
        // intersection type.
        rule("js:before-l-brace", LineBreakType.Remove) { on { L, R -> lToken(R).typeIs(JSTokenTypes.LBRACE) && R.containsNewLine() && !R.typeIs(TypeScriptStubElementTypes.UNION_OR_INTERSECTION_TYPE) } }
        // Applies only when the parent of L contains a newline, so a block written on one line
        // does not match.
        rule("js:after-lbrace", 1) { on { L, R -> rToken(L).typeIs(JSTokenTypes.LBRACE) && L.parent()?.containsNewLine() == true } }
        rule("js:before-r-brace", LineBreakType.Insert) { on { L, R -> lToken(R).typeIs(JSTokenTypes.RBRACE) && R.parent()?.containsNewLine() == true } }
        rule("js:before-comma", 0, 1) { on { L, R -> lToken(R).typeIs(JSTokenTypes.COMMA) } }
        xmlRules(JSElementTypes.JSX_XML_LITERAL_EXPRESSION)
    }
}

// Last token of the node, or the node itself if it is a token
private fun rToken(node: SyntaxNode?): SyntaxNode? = 
    if (node == null) null 
    else if (node.isToken()) node 
    else node.lastLeaf()

// First token of the node, or the node itself if it is a token
private fun lToken(node: SyntaxNode?): SyntaxNode? = 
    if (node == null) null 
    else if (node.isToken()) node 
    else node.firstLeaf()

/**
 * Assignment tokens always count as binary, whatever their parent node.
 */
private val assignmentOperators = TokenSet.create(JSTokenTypes.GTGTEQ, JSTokenTypes.GTGTGTEQ, JSTokenTypes.LTLTEQ, JSTokenTypes.EQ, JSTokenTypes.PLUSEQ, JSTokenTypes.MINUSEQ, JSTokenTypes.MULTEQ, JSTokenTypes.DIVEQ, JSTokenTypes.ANDEQ, JSTokenTypes.OREQ, JSTokenTypes.XOREQ, JSTokenTypes.PERCEQ, JSTokenTypes.LTLTEQ)
/**
 * Also includes QUEST and COLON, so the parts of a ternary count as binary when their parent is a
 * conditional expression.
 */
private val operators = TokenSet.orSet(
    TokenSet.create(JSTokenTypes.GT, JSTokenTypes.GTGT, JSTokenTypes.LT, JSTokenTypes.PLUS, JSTokenTypes.MINUS, JSTokenTypes.DIV, JSTokenTypes.AND, JSTokenTypes.OR, JSTokenTypes.XOR, JSTokenTypes.PERC, JSTokenTypes.EQEQ, JSTokenTypes.LE, JSTokenTypes.GE, JSTokenTypes.NE, JSTokenTypes.ANDAND, JSTokenTypes.OROR, JSTokenTypes.PLUSPLUS, JSTokenTypes.MINUSMINUS, JSTokenTypes.LTLT, JSTokenTypes.MINUS, JSTokenTypes.PLUS, JSTokenTypes.MULT, JSTokenTypes.QUEST, JSTokenTypes.COLON),
    assignmentOperators
)

// Operator tokens count as binary only inside conditional or binary expressions
private fun isJsBinaryOperator(node: SyntaxNode?): Boolean {
    // A null node gives a null type, which matches none of the branches, so the result is false.
    val type = node?.type as? IElementType
    // An arrow `=>` counts as binary with no check of its parent.
    return if (type == JSTokenTypes.EQGT) true
    else if (assignmentOperators.contains(type)) true
    else if (operators.contains(type)) when (node?.parent()?.type) {
        JSElementTypes.CONDITIONAL_EXPRESSION -> true
        JSElementTypes.BINARY_EXPRESSION -> true
        else -> false
    } else false
}

/**
 * EXCL is unary in any context. The other listed tokens are unary only under a PREFIX_EXPRESSION,
 * so the `++` in `x++` gives false.
 */
private fun isJsUnaryOperator(node: SyntaxNode?): Boolean = when (node?.type as? IElementType) {
    JSTokenTypes.EXCL -> true
    JSTokenTypes.MINUS,
    JSTokenTypes.PLUS,
    JSTokenTypes.MULT,
    JSTokenTypes.PLUSPLUS,
    JSTokenTypes.MINUSMINUS,
    JSTokenTypes.MULTMULT -> node?.parent().typeIs(JSElementTypes.PREFIX_EXPRESSION)
    else -> false
}

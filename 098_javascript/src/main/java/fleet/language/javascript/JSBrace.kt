/*
 * Decides, for JavaScript brace tokens, when the editor offers an auto-inserted closing symbol and
 * which brace nodes count for pairing. shouldSuggestClosing looks at the node ahead and defers to
 * JSBraceMatcher.isPairedBracesAllowedBeforeType, offering the symbol and pairedSymbol pair only
 * when that check passes. isAllowedNode and isPairedNode narrow the SimpleBraceNodeAspect defaults
 * for braces near XML tags, attribute values and embedded expressions, refusing pairs where nearby
 * syntax carries errors.
 */
package fleet.language.javascript

import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.intellij.lang.javascript.types.JSBlockStatementLazyElementType
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestorWithType
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.skipForward
import fleet.com.jetbrains.lang.syntax.lastLeaf
import fleet.com.jetbrains.lang.syntax.leafRight
import fleet.frontend.lang.SimpleBraceNodeAspect
import elnovia.model.components.editor.SuggestClosing

internal open class JSBrace(override val nodeType: IElementType, override val pairedNodeType: IElementType, override val isRight: Boolean, override val symbol: String, override val pairedSymbol: String) :
    SimpleBraceNodeAspect {
    /** The form with the closing flag and both texts named; [u1] only keeps its JVM signature apart. */
    constructor(nodeType: IElementType, pairedNodeType: IElementType, isClosedTag: Boolean, tokenText: String, openStringValue: String, u1: Unit = Unit) :
        this(nodeType, pairedNodeType, isClosedTag, tokenText, openStringValue)

    override fun shouldSuggestClosing(syntaxNode: SyntaxNode): SuggestClosing {
        // If skipForward finds nothing, or the node's type is not an IElementType, the type is
        // null; the matcher accepts null, so the closing symbol is still suggested.
        val type = syntaxNode.skipForward(TokenType.ERROR_ELEMENT, true)?.type as? IElementType
        return if (JSBraceMatcher.isPairedBracesAllowedBeforeType(nodeType, type)) {
            SuggestClosing.Visible(symbol, pairedSymbol)
        } else {
            SuggestClosing.None
        }
    }

    override fun isAllowedNode(walker: SyntaxNode): Boolean {
        // Plain braces on an XML_TAG_END whose parent is a lazily parsed JS block statement are
        // rejected; every other node is allowed.
        if ((nodeType == JSTokenTypes.LBRACE || nodeType == JSTokenTypes.RBRACE) && walker.type == XmlElementType.XML_TAG_END) {
            val parent = walker.parent()
            if (parent?.type is JSBlockStatementLazyElementType) {
                return false
            }
        }
        return true
    }

    override fun isPairedNode(node: SyntaxNode): Boolean {
        // The default pairing check must pass first; the checks below can only restrict it
        // further.
        return super.isPairedNode(node) && run {
            if ((node.type == JSTokenTypes.LBRACE || node.type == JSTokenTypes.RBRACE)) {
                //braces can be used inside of attribute values to write some JS
                //only allow auto-insert braces there if the attribute value's last leaf and the two leaves after it have no errors
                val lastLeaf = node.ancestorWithType(JSElementTypes.XML_ATTRIBUTE_VALUE)?.lastLeaf()
                // With no attribute value ancestor, lastLeaf is null and every safe call yields
                // null, so the result is true.
                lastLeaf?.errorMessage == null && (lastLeaf?.leafRight()?.errorMessage == null) && (lastLeaf?.leafRight()?.leafRight()?.errorMessage == null)
            } else {
                if (node.type == JSTokenTypes.XML_RBRACE) {
                    val embeddedExpression = node.ancestorWithType(JSElementTypes.EMBEDDED_EXPRESSION)
                    // An XML_RBRACE pairs only when no direct child of its embedded expression has
                    // an error; with no such ancestor it pairs.
                    embeddedExpression?.children()?.none { it.errorMessage != null } ?: true
                } else {
                    true
                }
            }
        }
    }

}

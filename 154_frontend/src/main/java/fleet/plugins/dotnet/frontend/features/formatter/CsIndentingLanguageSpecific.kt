/*
 * Finds the syntax node whose line start serves as the indentation base for a text range in a C#
 * syntax tree, and tells the indenter which tokens count as new lines and spaces. getBaseNode maps
 * the range ends to leaf tokens and hands them to getBaseIndentNode. That method climbs from the
 * single leaf, or from the lowest common ancestor of both leaves, to a node that begins a line and
 * starts before the starting token. highestAncestor, the tree root, is the fallback when no such
 * node is found.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentParserSpecific
import fleet.com.intellij.psi.TokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.isCsList
import fleet.plugins.dotnet.frontend.features.psi.lowestCommonAncestor
import fleet.plugins.dotnet.frontend.features.psi.nextNonWhiteSpace
import fleet.plugins.dotnet.frontend.features.psi.prevNonTokenNonPPSibling
import fleet.plugins.dotnet.frontend.features.psi.startsFromNewLine
import kotlin.ranges.LongRange

internal object CsIndentingLanguageSpecific : IndentParserSpecific {
    override fun getBaseNode(root: SyntaxNode, range: LongRange): SyntaxNode {
        val fromOffset = range.first
        val toOffset = range.last

        // An end offset of zero leaves no token before the range, so the root is the base.
        if (toOffset == 0L) return root

        // Fall back to the preceding offset when no leaf is found at the end offset
        val nodeTo = leafByOffset(root, toOffset) ?: leafByOffset(root, toOffset - 1)!!
        if (fromOffset == toOffset) {
            return getBaseIndentNode(nodeTo, nodeTo)
        }

        val nodeFrom = leafByOffset(root, fromOffset) ?: return highestAncestor(root)

        return getBaseIndentNode(nodeFrom, nodeTo);
    }

    override fun isNewLine(token: SyntaxNode): Boolean {
        return token.type == CSharpTokenType.NEW_LINE
    }

    override fun isSpace(token: SyntaxNode): Boolean {
        return token.type == TokenType.WHITE_SPACE
    }

    private fun getBaseIndentNode(nodeFrom: SyntaxNode, nodeTo: SyntaxNode): SyntaxNode {
        if (nodeTo == nodeFrom) {
            return getBaseIndentNode(nodeTo) ?: highestAncestor(nodeFrom)
        }

        val lca = nodeFrom.lowestCommonAncestor(nodeTo)
        val ancestorThatStartsFromNewLine = getAncestorThatStartsFromNewLine(lca)

        // An ancestor that starts before the first leaf already begins an earlier line, so it is
        // the base as it stands.
        if (ancestorThatStartsFromNewLine.startOffset < nodeFrom.startOffset) {
            return ancestorThatStartsFromNewLine
        }

        return getBaseIndentNode(ancestorThatStartsFromNewLine) ?: highestAncestor(ancestorThatStartsFromNewLine)
    }

    private fun getBaseIndentNode(start: SyntaxNode): SyntaxNode? {
        // Whitespace is skipped to the next real token, and the result is null if there is none.
        var current = if (start.type != TokenType.WHITE_SPACE) start else start.nextNonWhiteSpace() ?: return null

        val begin = current.startOffset
        // A closing brace, parenthesis or bracket is indented like its enclosing construct, so the
        // search starts from its parent.
        if (current.type == CSharpTokenType.RBRACE || current.type == CSharpTokenType.RPARENTH ||
            current.type == CSharpTokenType.RBRACKET) {
            current = current.parent() ?: return null
        }

        // Climbing stops only at a node that starts before the original token and also begins a
        // line. Inside a C# list, the loop steps to the previous item first, so an element aligns
        // with an earlier element rather than with the whole list.
        while (current.startOffset >= begin || !current.startsFromNewLine()) {
            val parent = current.parent()
            if (parent != null && parent.isCsList()) {
                current = current.prevNonTokenNonPPSibling() ?: current.parent() ?: return current
            }
            else {
                current = current.parent() ?: return current
            }
        }

        return current
    }

    private fun highestAncestor(start: SyntaxNode): SyntaxNode {
        var current = start
        while (true) {
            current = current.parent() ?: return current
        }
    }

    private fun getAncestorThatStartsFromNewLine(start: SyntaxNode): SyntaxNode {
        var current = start
        while (!current.startsFromNewLine()) {
            // Reaching the root without finding a line-starting node throws.
            current = current.parent() ?: throw Exception("")
        }
        return current
    }
}

/*
 * Folds a run of adjacent end-of-line comments into one region, with whitespace between them
 * ignored. Only the first comment of a run produces a fold, and the placeholder shows that first
 * comment's text.
 */
package fleet.plugins.dotnet.frontend.features.aspects

import andel.text.TextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.FoldableNodeAspect
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.nextSiblingNonWhiteSpace
import fleet.plugins.dotnet.frontend.features.psi.prevNonWhiteSpaceSibling

object EndOfLineCommentFolding : FoldableNodeAspect {
    override fun foldableRegions(node: SyntaxNode): List<TextRange> {
        // A comment preceded by another comment lies inside a run, so it yields nothing; this
        // keeps folds from overlapping.
        val prev = prevNonWhiteSpaceSibling(node)
        if (prev?.type == CSharpTokenType.END_OF_LINE_COMMENT) {
            return emptyList()
        }
        var curr: SyntaxNode? = node
        var last = node
        // Walks forward while siblings are comments, and last tracks the final one; if node itself
        // is not a comment, the loop stops at once.
        while (curr != null) {
            if (curr.type == CSharpTokenType.END_OF_LINE_COMMENT) {
                last = curr
            } else {
                break
            }
            curr = curr.nextSiblingNonWhiteSpace()
        }
        // A lone comment has nothing after it to hide, so it is not folded.
        if (last == node) {
            return emptyList()
        }
        // With three consecutive comment lines, the region runs from the start of the first to the
        // end of the third.
        return listOf(TextRange(node.startOffset, last.endOffset))
    }

    override fun placeholder(node: SyntaxNode): String? {
        return "${node.text} ..."
    }
}

/*
 * Collects fold regions for a Python file's root node: PythonStatementList's regions for it, plus
 * one region over the run of consecutive imports starting at the first import child, with the
 * leading keyword left visible. Regions that start inside an import statement are folded by
 * default.
 */
package fleet.language.python

import andel.text.TextRange

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.siblings
import fleet.com.jetbrains.python.PyElementTypes.FROM_IMPORT_STATEMENT
import fleet.com.jetbrains.python.PyElementTypes.IMPORT_STATEMENT
import fleet.com.jetbrains.python.PyTokenTypes.LINE_BREAK
import fleet.frontend.lang.FoldableNodeAspect

internal object PyRootFoldingsBlock : FoldableNodeAspect {
  override fun foldableRegions(node: SyntaxNode): List<TextRange> {
    val directRegions = PythonStatementList.foldableRegions(node)
    val importBlockRegion = importBlockFoldableRegion(node)
    return directRegions + listOfNotNull(importBlockRegion)
  }

  private fun importBlockFoldableRegion(root: SyntaxNode): TextRange? {
    val firstImport = root.findFirstChild { it.type == IMPORT_STATEMENT || it.type == FROM_IMPORT_STATEMENT } ?: return null
    // Line breaks between imports are skipped, and the run stops at the first other sibling; a
    // single import with no import after it returns null.
    val lastConsecutiveImport = firstImport.siblings(forward = true, withSelf = false).asSequence()
      .filterNot { it.type == LINE_BREAK }
      .takeWhile { it.type == IMPORT_STATEMENT || it.type == FROM_IMPORT_STATEMENT }
      .lastOrNull() ?: return null
    // keep the leading keyword visible when folded
    val foldSkip = if (firstImport.type == IMPORT_STATEMENT) {
      "import "
    } else {
      "from "
    }.length
    // The span must exceed the skipped keyword by at least one character; with "import " (length
    // 7), a span of 7 yields null.
    if (lastConsecutiveImport.endOffset - firstImport.startOffset < foldSkip + 1) return null

    return TextRange(firstImport.startOffset + foldSkip, lastConsecutiveImport.endOffset)
  }

  override fun defaultFolded(node: SyntaxNode, textRange: TextRange): Boolean {
    return node.leafByOffset(textRange.start)?.findParent { it.type == IMPORT_STATEMENT || it.type == FROM_IMPORT_STATEMENT } != null
  }
}

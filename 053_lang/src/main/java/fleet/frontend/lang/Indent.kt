/*
 * Builds indent strings from the column at which a syntax node starts, counting tabs as the
 * configured tab width. It adds indentCount extra columns and builds that many spaces. When tab
 * indents are configured, each tab-width run of spaces becomes a tab.
 */
package fleet.frontend.lang

import andel.text.Text
import andel.text.textLineAtOffset

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.isTabIndent
import fleet.frontend.editor.editorconfig.tabWidth
import fleet.frontend.lang.indent.nodeStartLine
import fleet.frontend.lang.indent.nodeStartingFromTheLine

/**
 * A string which represents an indent.
 */
data class Indent(val indent: String) {

  companion object {
    /**
     * With a null node or text the base column is 0, so the result is just indentCount columns;
     * String.repeat throws if that sum is negative.
     */
    fun createIndent(editorConfig: EditorConfigs, path: FileAddress?, node: SyntaxNode? = null, text: Text? = null, indentCount: Int = 0): Indent {
      val indentOfNode = " ".repeat(indentOfNode(editorConfig, path, node, text) + indentCount)
      return convertIndentToTabsIfNeeded(editorConfig, path, indentOfNode)
    }

    fun createIndentRelativeLineStart(editorConfig: EditorConfigs, path: FileAddress?, node: SyntaxNode?, text: Text, indentCount: Int = 0): Indent {
      // A node that doesn't open its line takes the indent of the node found from its start line
      // under the last of its ancestors.
      fun copyIndentOfNodeRelativeLineStart(node: SyntaxNode): Indent {
        val nodeStartLine = nodeStartLine(node, text)
        val startOfTheLine = nodeStartingFromTheLine(nodeStartLine, node.ancestors().last(), text)
        return createIndent(editorConfig, path, startOfTheLine, text, indentCount)
      }
      return when (node) {
        null -> createIndent(editorConfig, path, node, text, indentCount)
        else -> if (opensLine(node, text)) {
          createIndent(editorConfig, path, node, text, indentCount)
        }
        else {
          copyIndentOfNodeRelativeLineStart(node)
        }
      }
    }

    fun copyIndentOfNode(editorConfig: EditorConfigs, path: FileAddress?, node: SyntaxNode, text: Text): Indent {
      val indentOfNode = " ".repeat(indentOfNode(editorConfig, path, node, text))
      return convertIndentToTabsIfNeeded(editorConfig, path, indentOfNode)
    }

    /**
     * Example: 6 columns with tab width 4 become one tab and two spaces, because leftover spaces
     * short of a tab width stay.
     */
    private fun convertIndentToTabsIfNeeded(editorConfig: EditorConfigs, path: FileAddress?, indentOfNode: String): Indent = if (editorConfig.isTabIndent(path))
      Indent(indentOfNode.replace(" ".repeat(editorConfig.tabWidth(path)), "\t"))
    else
      Indent(indentOfNode)

    private fun indentOfNode(editorConfig: EditorConfigs, path: FileAddress?, node: SyntaxNode?, text: Text?): Int {
      if (text != null && node != null) {
        // Every non-tab character before the node counts as one column: one tab, two spaces, then
        // the node, with tab width 4, gives 4 + 2 = 6.
        val line = text.view().textLineAtOffset(node.startOffset.toInt())
        val indent = line.fragment(line.fromChar, node.startOffset)
        val tabsNumber = indent.asCharSequence().count { it == '\t' }
        val spacesNumber = indent.asCharSequence().count() - tabsNumber
        return spacesNumber + tabsNumber * editorConfig.tabWidth(path)
      }
      else {
        return 0
      }
    }
  }
}

/*
 * Computes the indent for children of a Python expression that can continue onto further lines.
 * When the nearest non-whitespace token before the child is a backslash, the child gets one extra
 * indent size. That extra indent is measured from the node that nodeStartingFromTheLineOfNode
 * returns for the backslash's line. Otherwise the indent is derived from the parent node.
 */
package fleet.language.python

import andel.text.Text

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.sequenceLeft
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.lang.Indent
import fleet.frontend.lang.NodeIndentAspect

object PythonExtendableExpression : NodeIndentAspect {
    override val showGuide: Boolean = false
    override fun indentForChild(
        parent: SyntaxNode,
        child: SyntaxNode?,
        lineStart: Long,
        text: Text,
        path: FileAddress?,
        editorConfig: EditorConfigs,
    ): Indent {
        // With no child node, only the parent can serve as the anchor.
        if (child == null) {
            return Indent.createIndent(editorConfig, path, parent, text)
        }

        // Nearest preceding node that is a line continuation or not whitespace
        val prev = sequenceLeft(child, true).firstOrNull { it.text.toString() == "\\" || !it.isPyWhiteSpace() }
        // Any other preceding token, or none at all, falls back to the parent's indent.
        return if (prev != null && prev.text.toString() == "\\") {
            val prevLineStartingNode = nodeStartingFromTheLineOfNode(prev, text)
            Indent.createIndent(editorConfig, path, prevLineStartingNode, text, editorConfig.indentSize(path))
        } else {
            Indent.createIndent(editorConfig, path, parent, text)
        }
    }
}

/*
 * Indents lines inside a binary expression: with no child, or when the child is the first child,
 * the line aligns with the whole expression; otherwise it aligns with the first child.
 */
package fleet.language.python

import andel.text.Text

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.lang.Indent
import fleet.frontend.lang.Indent.Companion.createIndent
import fleet.frontend.lang.NodeIndentAspect

object PythonBinaryExpression : NodeIndentAspect {
    /**
     * Always false, and only this object can change it, so binary expressions draw no indent
     * guide.
     */
    override var showGuide: Boolean = false
        private set

    override fun indentForChild(
        parent: SyntaxNode, child: SyntaxNode?, lineStart: Long, text: Text,
        path: FileAddress?, editorConfig: EditorConfigs,
    ): Indent {
        if (child == null) return createIndent(editorConfig, path, node = parent, text)

        val firstChild = parent.firstChild()

        // For `a + b` with `b` on a new line, the child is not the first, so `b` aligns with `a`.
        return when (firstChild) {
            child -> {
                createIndent(editorConfig, path, node = parent, text)
            }

            else -> {
                createIndent(editorConfig, path, node = firstChild, text)
            }
        }
    }
}

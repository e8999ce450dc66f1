/*
 * Indents everything inside an assignment by one configured indent size, measured from the node
 * that nodeStartingFromTheLineOfNode finds for the assignment.
 */
package fleet.language.python

import andel.text.Text
import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.lang.Indent
import fleet.frontend.lang.NodeIndentAspect

object PythonAssigmentStatement : NodeIndentAspect {
    /**
     * The child and lineStart arguments are ignored, so every line within the statement gets the
     * same indent.
     */
    override fun indentForChild(parent: SyntaxNode, child: SyntaxNode?, lineStart: Long, text: Text, path: FileAddress?, editorConfig: EditorConfigs): Indent =
        Indent.createIndent(
            editorConfig,
            path,
            nodeStartingFromTheLineOfNode(parent, text),
            text,
            editorConfig.indentSize(path)
        )

    override val showGuide: Boolean = false
}

/*
 * Indents the children of a class node. A child that ends after the class's first colon gets the
 * continuation indent, since it lies in the part that follows the colon. All other children fall
 * back to the default node indent, and indent guides are always shown.
 */
package fleet.language.kotlin

import andel.text.Text
import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.continuationIndentSize
import fleet.frontend.lang.Indent
import fleet.frontend.lang.NodeIndentAspect
import fleet.frontend.lang.indent.DefaultNodeIndent
import fleet.org.jetbrains.kotlin.lexer.KtTokens

internal class KotlinClass : NodeIndentAspect {
    override val showGuide: Boolean
        get() = true

    override fun indentForChild(
        parent: SyntaxNode,
        child: SyntaxNode?,
        lineStart: Long,
        text: Text,
        path: FileAddress?,
        editorConfig: EditorConfigs
    ): Indent =
        if (child != null && parent.findFirstChild(KtTokens.COLON)?.let { child.endOffset > it.startOffset } == true) {
            // With the colon starting at offset 20, a child ending at 30 gets the continuation
            // indent, while one ending at 20 or earlier does not.
            Indent.createIndentRelativeLineStart(
                editorConfig = editorConfig,
                path = path,
                node = parent,
                text = text,
                indentCount = editorConfig.continuationIndentSize(path)
            )
        } else {
            // This branch is also taken when the child is null or the class has no colon.
            DefaultNodeIndent.indentForChild(parent, child, lineStart, text, path, editorConfig)
        }
}

package fleet.plugins.markdown.frontend.language

import andel.operation.Operation
import andel.text.Text
import fleet.ast.AST
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.util.CancellationToken
import org.intellij.markdown.IElementType

/**
 * A parsed markdown file; an edit parses the new text again.
 */
class MarkdownAst(val rootNode: MarkdownAstNode) : AST<IElementType> {
  private val syntaxRoot: SyntaxNode by lazy { MarkdownSyntaxNode(rootNode) }

  override fun root(): SyntaxNode = syntaxRoot

  override fun adjust(oldText: Text, newText: Text, edit: Operation): AST<IElementType> =
    FleetMarkdownParser.parse(newText, this, CancellationToken.NonCancellable)
}

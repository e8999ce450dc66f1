/*
 * Adapts the IntelliJ markdown parser to the editor's Parser interface. The public parse turns the
 * whole document text into a tree rooted at MARKDOWN_FILE and wraps it as a MarkdownAst. The
 * internal overload builds a fresh parser on each call, so each parse checks only its own
 * cancellation token.
 */
package fleet.plugins.markdown.frontend.language

import andel.text.Text
import andel.text.charSequence
import fleet.ast.AST
import fleet.ast.Parser
import fleet.plugins.markdown.frontend.preview.MarkdownDefaultFlavour
import fleet.util.CancellationToken
import org.intellij.markdown.IElementType
import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.ast.ASTNode
import org.intellij.markdown.parser.MarkdownParser
import org.intellij.markdown.parser.CancellationToken as MarkdownCancellationToken

object FleetMarkdownParser : Parser {
  // Forwards the markdown parser's cancellation checks to the editor's token.
  private fun createParser(cancellation: CancellationToken): MarkdownParser =
    MarkdownParser(MarkdownDefaultFlavour, true, object : MarkdownCancellationToken {
      override fun checkCancelled() {
        cancellation.checkCancelled()
      }
    })

  override fun parse(text: Text, adjustedTree: AST<*>?, cancellationToken: CancellationToken): AST<IElementType> {
    val chars = text.view().charSequence()
    // Block structure only: parseInlines is false, so inline elements are not expanded in this
    // pass.
    val markdownNode: ASTNode = parse(
      MarkdownElementTypes.MARKDOWN_FILE,
      chars,
      false,
      cancellationToken
    )
    return MarkdownAst(MarkdownAstNode.create(markdownNode, chars, 0, null))
  }

  /**
   * Converts the text to a String for the library, then parses with a parser created just for this
   * call.
   */
  internal fun parse(root: IElementType, text: CharSequence, parseInlines: Boolean, cancellation: CancellationToken): ASTNode =
    createParser(cancellation).parse(root, text.toString(), parseInlines)
}

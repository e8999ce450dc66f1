package fleet.language.shell

import boringFormatter.indenter.IndentParserSpecific
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.sh.ShTypes
import fleet.com.intellij.sh.parser.ShParserDefinition
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** The language of shell scripts. */
val shellLanguageId: LanguageId = LanguageId("Shell Script")

/** The media type of shell scripts. */
val shellMediaType: MediaType = MediaType("text", "shell")

internal val shellParserDefinition: ShParserDefinition by lazy(ShellParserDefinitionFactory)

/** Blanks of shell scripts: line feeds are tokens of their own, other whitespace is plain whitespace. */
object ShIndentParserSpecific : IndentParserSpecific {
  override fun getBaseNode(root: SyntaxNode, range: LongRange): SyntaxNode = root
  override fun isNewLine(token: SyntaxNode): Boolean =
    token.type == ShTypes.LINEFEED || (token.type == TokenType.WHITE_SPACE && token.text.contains('\n'))
  override fun isSpace(token: SyntaxNode): Boolean = token.type == TokenType.WHITE_SPACE && !token.text.contains('\n')
}

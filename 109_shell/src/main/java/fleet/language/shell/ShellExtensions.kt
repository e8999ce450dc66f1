package fleet.language.shell

import fleet.api.workspace.document.LanguageId
import fleet.ast.CommentNodeAspect
import fleet.com.intellij.sh.lexer.ShTokenTypes
import fleet.frontend.editor.typing.assists
import fleet.frontend.editor.typing.typingAssists
import fleet.frontend.lang.AspectsRegistrar
import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.CommentNodeType
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.commenter
import fleet.frontend.lang.parser
import fleet.kernel.plugins.ContributionScope

/** The braces and comments of shell scripts, for brace matching, folding and commenting. */
internal fun AspectsRegistrar.shellNodeAspect() {
  listOf(
    ShellNodeAspectLParen, ShellNodeAspectRParen, ShellNodeAspectLBrace, ShellNodeAspectRBrace,
    ShellNodeAspectLBracket, ShellNodeAspectRBracket, ShellNodeAspectLDoubleBracket, ShellNodeAspectRDoubleBracket,
  ).forEach { brace ->
    register(NodeAspectKey(BraceNodeAspect.Id, (brace() as ShellBrace).nodeType), brace)
  }
  register(NodeAspectKey(CommentNodeAspect, ShTokenTypes.COMMENT)) { CommentNodeType }
}

/** Makes documents of [languageId] shell scripts: parsed, commented and typed as shell. */
fun ContributionScope.registerShellExtensions(languageId: LanguageId) {
  parser(languageId, ShellParser())
  commenter(languageId, ShellCommenter())
  typingAssists(languageId, assists(ShellTypingAssists))
}

package fleet.language.shell

import elnovia.model.EditorSchemeGenerator
import elnovia.model.components.editor.TextAttributesKey
import fleet.com.intellij.sh.ShTypes
import fleet.com.intellij.sh.lexer.ShTokenTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** The colors of shell scripts. */
val shellEditorScheme = EditorSchemeGenerator(shellLanguageId.name)

private val shellKeywords = setOf(
  ShTokenTypes.IF, ShTokenTypes.FI, ShTokenTypes.CASE, ShTokenTypes.ESAC, ShTokenTypes.DO, ShTokenTypes.DONE,
  ShTokenTypes.THEN, ShTokenTypes.ELIF, ShTokenTypes.ELSE, ShTokenTypes.FOR, ShTokenTypes.IN, ShTokenTypes.WHILE,
  ShTokenTypes.UNTIL, ShTokenTypes.SELECT, ShTokenTypes.FUNCTION,
)

/** The color of a shell syntax node; null leaves the node uncolored. */
fun shellNodeHighlighter(node: SyntaxNode): TextAttributesKey? =
  when (node.type) {
    ShTokenTypes.COMMENT -> shellEditorScheme.comment
    ShTypes.STRING, ShTypes.HEREDOC_CONTENT -> shellEditorScheme.string
    ShTypes.NUMBER -> shellEditorScheme.number
    ShTypes.HEREDOC_MARKER_TAG -> shellEditorScheme.predefinedConstant
    in shellKeywords -> shellEditorScheme.keyword
    else -> null
  }

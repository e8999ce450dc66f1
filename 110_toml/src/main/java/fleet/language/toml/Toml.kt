/*
 * Defines the TOML language id, a lazily built parser and a highlighter that maps syntax node
 * types to editor colors. The parser pairs TomlChameleonParser with the shared definition's lexer,
 * whitespace and comment tokens.
 */
package fleet.language.toml

import fleet.api.workspace.document.LanguageId
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.lang.intellij.common.ParserFactory
import elnovia.model.EditorSchemeGenerator
import elnovia.model.components.editor.TextAttributesKey
import org.toml.lang.parse.TomlParserDefinition
import org.toml.lang.psi.TOML_COMMENTS
import org.toml.lang.psi.TOML_STRING_LITERALS
import org.toml.lang.psi.TomlElementTypes

val TomlId = LanguageId("TOML")
/**
 * Built on first use and shared by tomlParser and TomlChameleonParser, so the definition is only
 * created once.
 */
internal val tomlParserDefinition by lazy { TomlParserDefinition() }

internal val tomlParser by lazy {
  // The lexer factory calls createLexer each time it runs, so every parse gets its own lexer.
  ParserFactory.createMarkerParser(
    rootParser = TomlChameleonParser(),
    lexerFactory = { tomlParserDefinition.createLexer(null) },
    whitespaces = tomlParserDefinition.whitespaceTokens,
    incrementalLexing = true,
    comments = tomlParserDefinition.commentTokens
  )
}

private val TomlEditorScheme = EditorSchemeGenerator(TomlId.name)
internal fun tomlNodeHighlighter(tw: SyntaxNode): TextAttributesKey? {
  // Node types are assumed to be IElementType; any other type makes this cast throw.
  val type = tw.type as IElementType
  // Exact type checks run before the set lookups; any unmatched type returns null and gets no
  // highlight.
  return when {
    type == TomlElementTypes.BARE_KEY -> TomlEditorScheme.keyword
    type == TomlElementTypes.NUMBER -> TomlEditorScheme.number
    type == TomlElementTypes.BOOLEAN -> TomlEditorScheme.boolean
    type == TomlElementTypes.DATE_TIME -> TomlEditorScheme.constant
    type in TOML_COMMENTS -> TomlEditorScheme.comment
    type in TOML_STRING_LITERALS -> TomlEditorScheme.string
    else -> null
  }
}

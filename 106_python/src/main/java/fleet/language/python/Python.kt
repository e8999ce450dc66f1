/*
 * Wires Python and requirements-file support into the editor: language ids, lazily built marker
 * parsers, quote handlers for typing and deleting string quotes, and a highlighting extender that
 * re-lexes strings and comments. The Python parser takes its lexer and its whitespace and comment
 * token sets from one shared PythonParserDefinition and attaches the highlighting extender. The
 * requirements parser uses its own flex lexer instead. The f-string handler reads the leaf at the
 * caret to find the closing quote, whether the string is multiline, and what to delete on
 * backspace.
 */
package fleet.language.python

import andel.text.Text
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.ast.AST
import fleet.com.intellij.lexer.FlexAdapter
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafLeft
import fleet.com.jetbrains.python.PyElementTypes
import fleet.com.jetbrains.python.PyTokenTypes
import fleet.com.jetbrains.python.PythonParserDefinition
import fleet.com.jetbrains.python.lexer.PyStringLiteralLexer
import fleet.com.jetbrains.python.requirements.RequirementsLexer
import fleet.com.jetbrains.python.requirements.psi.RequirementsTypes
import fleet.frontend.lang.quoteHandler.AstQuoteHandler
import fleet.frontend.lang.quoteHandler.LiteralWithQuoteTokensAstQuoteHandler
import fleet.lang.intellij.common.HighlightingLexerNodeExtender
import fleet.lang.intellij.common.IntellijHighlightingLexerExtender
import fleet.lang.intellij.common.MarkersIntellijParser
import fleet.lang.intellij.common.ParserFactory
import fleet.lang.intellij.common.TodoNodeExtender

val pythonId = LanguageId("Python")

/**
 * Lazy, so the definition and the extender it reads are only used on first access, after this
 * file's values are set; each lexer request creates a new lexer.
 */
val pythonParser: MarkersIntellijParser by lazy {
  ParserFactory.createMarkerParser(
    PythonChameleonParser(),
    { pythonParserDefinition.createLexer(null) },
    false,
    pythonParserDefinition.whitespaceTokens,
    pythonParserDefinition.commentTokens,
    pythonHighlightingExtender
  )
}

val pythonRequirementsId = LanguageId("Requirements")

/**
 * DOCSTRING appears in both quote handlers, so either triple or single quotes can match it through
 * each pattern.
 */
val pythonQuoteHandlers: List<AstQuoteHandler> =
  listOf(
    PythonQuoteHandler(listOf(PyTokenTypes.DOCSTRING, PyTokenTypes.TRIPLE_QUOTED_STRING), "(\"\"\")|(''')", true),
    PythonQuoteHandler(listOf(PyTokenTypes.DOCSTRING, PyTokenTypes.SINGLE_QUOTED_STRING), """["']""", false),
    object : LiteralWithQuoteTokensAstQuoteHandler(PyElementTypes.FSTRING_NODE,
                                                   PyTokenTypes.FSTRING_START,
                                                   PyTokenTypes.FSTRING_END) {
      // Drops the prefix letters from the leaf, so rf' gives ' and f""" gives """.
      override fun getClosingQuote(offset: Long, text: Text, ast: AST<*>?): String? =
        withLeaf(offset, ast) { leafOnOffset ->
          leafOnOffset?.text?.dropWhile{ it.isLetter() }?.toString()
        }

      override fun isMultiline(offset: Long, text: Text, leafOnOffset: SyntaxNode): Boolean =
        leafOnOffset.text.endsWith("\"\"\"") || leafOnOffset.text.endsWith("'''")

      // Removes an empty f-string's quotes together when backspacing right after the opening quote
      override fun getRangeToDeleteOnBackspace(offset: Long, text: Text, ast: AST<*>?): LongRange? {
        return withLeaf(offset, ast) { leafOnOffset ->
          leafOnOffset?.let { leaf ->
            leafLeft(leaf)?.let { open ->
              if (open.endOffset == offset && open.type == openingQuoteType && leaf.type == closingQuoteType) {
                (offset - open.text.takeLastWhile { it == '\'' || it == '"' }.length)..<leaf.endOffset
              }
              else null
            }
          }
        }
      }
    }
  )


internal val pythonParserDefinition: PythonParserDefinition by lazy { PythonParserDefinition() }

/**
 * Passes an empty whitespace set and no highlighting extender; only COMMENT counts as a comment.
 */
internal val pythonRequirementsParser: MarkersIntellijParser by lazy {
  ParserFactory.createMarkerParser(RequirementsParserDef(),
                                   { FlexAdapter(RequirementsLexer()) },
                                   false,
                                   TokenSet.EMPTY,
                                   TokenSet.create(RequirementsTypes.COMMENT))
}

internal val pythonHighlightingExtender = IntellijHighlightingLexerExtender(
  listOf(
    *PyTokenTypes.STRING_NODES.types.map { it to HighlightingLexerNodeExtender { nodeType -> PyStringLiteralLexer(nodeType) } }.toTypedArray(),
    PyTokenTypes.END_OF_LINE_COMMENT to TodoNodeExtender()
  )
)

internal val PYTHON_STUB_MEDIA_TYPE = MediaType("text", "PythonStub")
internal val JSON_MEDIA_TYPE = MediaType("text", "json")

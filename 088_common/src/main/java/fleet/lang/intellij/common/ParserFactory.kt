/*
 * Builds parsers for IntelliJ-style grammars. createMarkerParser wraps a root parser in a
 * MarkersIntellijParser. Its builder factory creates a MarkerPsiBuilder over the given lexeme
 * range with the given whitespace and comment sets, then runs any builder customizer stored in the
 * database for the language. stateful defers parser creation to every parse call.
 */
package fleet.lang.intellij.common

import andel.text.Text

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.entity

import fleet.ast.AST
import fleet.ast.Parser
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder
import fleet.util.CancellationToken

object ParserFactory {
    fun createMarkerParser(
        rootParser: PsiParser,
        lexerFactory: () -> Lexer,
        incrementalLexing: Boolean,
        whitespaces: TokenSet,
        comments: TokenSet,
        highlightingExtender: SyntaxExtender? = null
    ): MarkersIntellijParser {
        return MarkersIntellijParser(
            rootParser = rootParser,
            builderFactory = { ijLanguage, text, tokens, startLexeme, lexemeCount ->
                MarkerPsiBuilder(
                    text = text,
                    tokens = tokens,
                    whitespaces = whitespaces,
                    comments = comments,
                    startIndex = startLexeme,
                    endIndex = lexemeCount
                ).also { builder ->
                    if (DbContext.isBound() && ijLanguage != null) {
                        // A customizer runs only when a database context is bound and a language
                        // is given; the lookup and its customizer may be null, and then the
                        // builder stays unchanged.
                        entity(BuilderCustomizerEntity.LanguageAttr, ijLanguage)?.customizer?.invoke(builder)
                    }
                }
            },
            lexerFactory = lexerFactory,
            incrementalLexing = incrementalLexing,
            highlightingExtender = highlightingExtender,
        )
    }

    /**
     * f runs on every parse, so no state from one parse carries over into the next.
     */
    fun stateful(f: () -> Parser): Parser =
        object : Parser {
            override fun parse(text: Text, adjustedTree: AST<*>?, cancellationToken: CancellationToken): AST<*> =
                f().parse(text, adjustedTree, cancellationToken)
        }
}

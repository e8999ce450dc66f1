/*
 * Turns a Text into an IntellijMarkersAST of parse markers. When the previous tree is an
 * IntellijMarkersAST carrying an edit, the text is re-tokenized (reusing the old token rope if
 * incrementalLexing is set) and tryReparse gets bounds taken from the edit ops; a full parse is
 * the fallback. Otherwise the text is tokenized and parsed from scratch. Every builder comes from
 * builderFactory and is filled by rootParser. The returned AST keeps the builder factory, a fresh
 * lexer, the tokens and the text so that the next call can reparse incrementally.
 */
package fleet.lang.intellij.common

import andel.lexer.tokenize
import andel.operation.Op
import andel.text.Text
import andel.text.charSequence as textCharSequence

import fleet.ast.AST
import fleet.ast.Parser
import fleet.com.intellij.lang.Language
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.TokenType
import fleet.com.jetbrains.lang.parsing.builder.ASTMarkers
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder
import fleet.util.CancellationToken

class MarkersIntellijParser(
    private val rootParser: PsiParser,
    private val builderFactory: (Language?, CharSequence, ITokenSequence, startLexeme: Int, lexemeCount: Int) -> MarkerPsiBuilder,
    private val lexerFactory: () -> Lexer,
    private val incrementalLexing: Boolean,
    private val highlightingExtender: SyntaxExtender?,
) : Parser {

    /**
     * Builds one builder over every lexeme, from 0 to lexemeCount, and lets rootParser fill it.
     * The language is passed as null, so the factory made by ParserFactory applies no language
     * customizer here.
     */
    internal fun parse(
        text: CharSequence,
        tokens: ITokenSequence,
    ): ASTMarkers {
        val builder = builderFactory(null, text, tokens, 0, tokens.lexemeCount)
        rootParser.parse(builder)
        return builder.root
    }

    override fun parse(text: Text, adjustedTree: AST<*>?, cancellationToken: CancellationToken): IntellijMarkersAST {
        // Reads the text through bufferedText with a chunk size of 500, limited to the text's char
        // count, so the lexer and builder see one CharSequence.
        val textCharSeq = text.view().textCharSequence().let { seq ->
            bufferedText(500, text.charCount.toInt()) { start, end -> seq.text(start, end) }
        }.charSequence(0, text.charCount.toInt())

        // An edit exists only on a tree that was adjusted after a change; a missing or foreign
        // tree goes to the full-parse branch.
        val (astRoot, tokenSequence) = if (adjustedTree is IntellijMarkersAST && adjustedTree.edit != null) {
            val tokens = if (incrementalLexing) {
                // Retokenizes against the old token rope, so the old tokens must be a
                // LexemeStoreTokenSequence or the cast throws.
                tokenize(
                    (adjustedTree.tokens as LexemeStoreTokenSequence).rope(),
                    textCharSeq,
                    TokenType.WHITE_SPACE,
                    buffered(lexerTokinizer(lexerFactory), 20),
                    cancellationToken
                )
            }
            else {
                tokenize(
                    textCharSeq,
                    TokenType.WHITE_SPACE,
                    buffered(lexerTokinizer(lexerFactory), 20),
                    cancellationToken
                )
            }

            // Tokens must cover exactly the whole text; a mismatch throws IllegalArgumentException
            // before any reparse.
            require(tokens.metrics.charCount == textCharSeq.length.toLong())
            cancellationToken.checkCancelled()

            val newTokens = tokens.asITokenSequence()

            // Offsets of the unchanged prefix and suffix of the edit, used to bound the reparse
            val (charBeginOffset, charEndOffset) = adjustedTree.edit.let { edit ->
                var beginOffset = 0L
                var endOffset = 0L

                // Example: ops [Retain 10, Replace(lenBefore 3, lenAfter 5), Retain 7] give a
                // begin of 10 - 3 = 7.
                val leadingRetains = edit.ops.takeWhileIsInstance<Op.Retain>()
                leadingRetains.forEach { beginOffset += it.len.toLong() }
                edit.ops.drop(leadingRetains.size).takeWhileIsInstance<Op.Replace>().forEach { beginOffset -= it.lenBefore.toLong() }

                // The end offset is built the same way from trailing retains, but the replaces
                // subtracted are taken from the end of the remaining ops and use their new
                // length.
                val trailingRetains = edit.ops.takeLastWhileIsInstance<Op.Retain>()
                trailingRetains.forEach { endOffset += it.len.toLong() }
                // For the same ops, the trailing Retain 7 minus lenAfter 5 gives an end of 2.
                edit.ops.dropLast(trailingRetains.size).takeLastWhileIsInstance<Op.Replace>().forEach { endOffset -= it.lenAfter.toLong() }

                beginOffset to endOffset
            }

            // tryReparse returns null when it can't reuse the old markers, and the whole new token
            // sequence is then parsed again.
            val (root, retokens) = adjustedTree.astMarkersRoot().tryReparse(
                builderFactory = builderFactory,
                lexer = lexerFactory(),
                tokens = newTokens,
                newText = textCharSeq,
                charBeginOffset = charBeginOffset,
                charEndOffset = charEndOffset,
                checkCanceled = cancellationToken::checkCancelled,
            ) ?: (parse(textCharSeq, newTokens) to newTokens)

            root to retokens
        }
        else /* no previous edit to reuse, full parse */ {
            val tokens = tokenize(
                textCharSeq,
                TokenType.WHITE_SPACE,
                buffered(lexerTokinizer(lexerFactory), 20),
                cancellationToken
            )

            cancellationToken.checkCancelled()
            val newTokens = tokens.asITokenSequence()

            parse(textCharSeq, newTokens) to newTokens
        }

        // Each result gets its own lexer from lexerFactory rather than sharing one between parses.
        return IntellijMarkersAST(
            markers = astRoot,
            lexer = lexerFactory(),
            incrementalLexing = incrementalLexing,
            markersBuilderFactory = builderFactory,
            tokens = tokenSequence,
            text = text,
            highlightingExtender = highlightingExtender
        )
    }
}

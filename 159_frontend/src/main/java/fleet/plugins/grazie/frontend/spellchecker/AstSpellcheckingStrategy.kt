/*
 * Spellchecking is driven by a strategy registered per language, which picks a tokenizer for each
 * syntax node. collectTokens walks the tree and streams every node's tokens as a flow.
 * tokenizePlainText uses one shared word tokenizer for text that has no such strategy.
 */
package fleet.plugins.grazie.frontend.spellchecker

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import ai.grazie.nlp.tokenizer.retokenizer.QuotesRetokenizer
import ai.grazie.nlp.tokenizer.retokenizer.pattern.PatternRetokenizers
import ai.grazie.nlp.tokenizer.word.HeuristicWordTokenizer
import andel.text.TextRange
import andel.text.charSequence
import com.jetbrains.rhizomedb.entity
import fleet.api.workspace.document.LanguageId
import fleet.com.jetbrains.lang.syntax.children
import fleet.common.document.DocumentEntity
import fleet.kernel.plugins.ContributionScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlin.sequences.Sequence
import kotlin.sequences.sequence

interface AstSpellcheckingStrategy {
  suspend fun obtainTokenizer(element: SyntaxNode): Tokenizer?
}

/**
 * Built on first use and then reused by every tokenizePlainText call.
 */
private val wordTokenizer by lazy {
  PatternRetokenizers.default(QuotesRetokenizer(HeuristicWordTokenizer(true, false)))
}

fun ContributionScope.registerAstSpellcheckingStrategy(
  language: LanguageId,
  strategy: AstSpellcheckingStrategy,
) {
  new(AstSpellcheckingStrategyEntity) {
    it[AstSpellcheckingStrategyEntity.Language] = language
    it[AstSpellcheckingStrategyEntity.Strategy] = strategy
  }
}

/**
 * Returns null when no strategy was registered for the language.
 */
fun findApplicableStrategy(language: LanguageId): AstSpellcheckingStrategy? {
  val strategyEntity = entity(AstSpellcheckingStrategyEntity.Language, language)?.strategy

  return strategyEntity
}

/**
 * A range ends at its start plus the token length, so "word" found at offset 10 covers 10 to 14.
 */
suspend fun tokenizePlainText(text: CharSequence): List<Tokenizer.Token> {
  return wordTokenizer.tokenize(text.toString())
    .map { Tokenizer.Token(it.text, TextRange(it.range.start.toInt(), it.range.start.toInt() + it.text.length)) }
}

suspend fun tokenizePlainText(document: DocumentEntity): List<Tokenizer.Token> {
  return tokenizePlainText(document.text.view().charSequence())
}

internal fun SyntaxNode.isLeaf(): Boolean = firstChild() == null

/**
 * Lazy pre-order walk that yields a node before all of its descendants, recursing into each child
 * in order.
 */
private fun SyntaxNode.traverse(): Sequence<SyntaxNode> = sequence {
  yield(this@traverse)
  children().forEach {
    yieldAll(it.traverse())
  }
}

suspend fun collectTokens(root: SyntaxNode, strategy: AstSpellcheckingStrategy): Flow<Tokenizer.Token> = flow {
  // Every node is offered to the strategy, inner nodes as well as leaves, and a null tokenizer
  // skips that node. The flow is cold, so each collection walks the tree again.
  root.traverse().forEach { node -> strategy.obtainTokenizer(node)?.tokenize(node)?.let { tokens -> emitAll(tokens) } }
}

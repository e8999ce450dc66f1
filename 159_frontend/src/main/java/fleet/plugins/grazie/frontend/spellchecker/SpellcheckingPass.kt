/*
 * Finds misspelled words in a document and turns each one into an info-level highlight with
 * replacement quick fixes. performSpellchecking takes tokens from the document's first syntax
 * tree, using a language-specific strategy or the default one, and falls back to plain-text
 * tokenization otherwise. It then checks the tokens one by one. Each incorrect token yields one
 * markup whose id is shared by all of its quick fixes, and each fix replaces the token's text at
 * its offset.
 */
package fleet.plugins.grazie.frontend.spellchecker

import andel.operation.Operation
import fleet.api.codeinsight.GlobalDiff
import fleet.api.workspace.document.VersionedOperation
import fleet.common.document.DocumentEntity
import fleet.common.document.languageId
import fleet.common.document.timestamp
import fleet.frontend.lang.syntaxes
import fleet.protocol.code.daemon.DaemonApi
import fleet.util.logging.KLoggers
import fleet.util.nextLongValue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import elnovia.model.editorScheme

private val logger = KLoggers.logger {}

private suspend fun collectAstTokens(document: DocumentEntity): Flow<Tokenizer.Token>? =
  document.syntaxes?.firstOrNull()?.let { syntax ->
    val languageId = document.languageId ?: return null
    // When no strategy matches the language id, the default AST strategy is used, so a syntax tree
    // never yields null here.
    val strategy = findApplicableStrategy(languageId) ?: DefaultAstSpellcheckingStrategy
    collectTokens(syntax.getActualAst().root(), strategy)
  }

// Falls back to plain-text tokenization when no AST tokens are available
private suspend fun collectTokens(document: DocumentEntity): Flow<Tokenizer.Token> {
  val fromAst = collectAstTokens(document)
  if (fromAst != null) {
    return fromAst
  }

  return tokenizePlainText(document).asFlow()
}

suspend fun performSpellchecking(document: DocumentEntity): List<DaemonApi.Highlight.Markup> {
  logger.debug { "Performing spellchecking for ${document.uid}" }
  val tokens = collectTokens(document)
  return processTokens(document, tokens).also { markup ->
    logger.debug { "Got ${markup.size} spellchecking markup items for ${document.uid}" }
  }
}

/**
 * Tokens are collected sequentially, so markup items appear in the same order as the tokens.
 */
private suspend fun processTokens(document: DocumentEntity, tokens: Flow<Tokenizer.Token>): List<DaemonApi.Highlight.Markup> =
  buildList {
    tokens.collect { token ->
      logger.trace { "Checking '${token}'" }
      val itemMarkup = processToken(document, token)
      addAll(itemMarkup)
    }
  }

private suspend fun processToken(document: DocumentEntity, token: Tokenizer.Token): List<DaemonApi.Highlight.Markup> {
  // Correct tokens contribute no markup at all.
  if (Spellchecker.isCorrect(token.text)) {
    logger.trace { "'$token' is correct" }
    return emptyList()
  } else {
    val suggestions = Spellchecker.suggest(token.text)
    // The hint names a suggestion only when there is exactly one. With two suggestions, the hint
    // is the generic text, but two quick fixes are still offered.
    val suggestion = suggestions.singleOrNull()
    val hint = suggestion ?: "Incorrect spelling"

    // The id is created before the fixes so that each fix can point back to this markup.
    val markupId = nextLongValue()
    val quickFixes = suggestions.map { value ->
      createSpellingQuickFix(markupId, document, token, value)
    }
    return listOf(
      DaemonApi.Highlight.Markup(
        id = markupId,
        offset = token.range.start.toInt(),
        endOffset = token.range.end.toInt(),
        severity = DaemonApi.Severity.INFO,
        type = editorScheme.info.key.name,
        hint = hint,
        quickFixes = quickFixes
      )
    )
  }
}

/**
 * The fix is versioned with the document's timestamp when it is built. maxOffset is the document's
 * current length.
 */
private fun createSpellingQuickFix(markupId: Long, document: DocumentEntity, token: Tokenizer.Token, replacement: String): DaemonApi.QuickFix =
  DaemonApi.QuickFix(
    title = replacement,
    markupId = markupId,
    quickfixResponse = DaemonApi.QuickFixResponse(
      openDialog = false,
      customProviderId = null,
      diffActions = listOf(
        DaemonApi.ApplyDiffAction(
          GlobalDiff(
            emptyMap(),
            emptyMap(),
            emptyMap(),
            emptyMap(),
            documentOperations = mapOf(
              document.uid to VersionedOperation(
                vfsVersion = document.timestamp,
                operation = Operation.replaceAt(
                  offset = token.range.start,
                  oldText = token.text.toString(),
                  newText = replacement,
                  maxOffset = document.text.charCount
                )
              )
            )
          )
        )
      )
    )
  )

/*
 * Builds the syntax entity for a TextMate document and registers a language's editor
 * contributions: quote handler, formatter, commenter, indenter, snippets and brace matcher.
 * createTMComponentEntity parses the document text with a marker parser into a
 * DocumentSyntaxEntity and attaches a TextMate syntax addition to it. The ContributionScope
 * helpers each merge TextMate preferences or models into one contribution for a LanguageId.
 * withRegistrationEntity runs a change and ties every entity it creates to an owning registration
 * entity, so they are deleted together.
 */
package fleet.plugins.textmate.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.collectingNovelty
import com.jetbrains.rhizomedb.impl.entity
import com.jetbrains.rhizomedb.new
import com.jetbrains.rhizomedb.partition
import fleet.api.FsApi
import fleet.api.ProtocolPath
import fleet.api.isDirectory
import fleet.api.listDirectoryOrNull
import fleet.api.workspace.document.LanguageId
import fleet.ast.SyntaxDocumentComponent
import fleet.com.intellij.psi.tree.TokenSet
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.frontend.code.formatter.api.fleetFormatterApiFormatterAdapter
import fleet.frontend.code.formatter.api.registerFleetFrontendFormatter
import fleet.frontend.code.snippets.snippets
import fleet.frontend.lang.ASTBraceMatcher
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.DocumentSyntaxEntity
import fleet.frontend.lang.SyntaxAdditionEntity
import fleet.frontend.lang.SyntaxAdditionKey
import fleet.frontend.lang.braceMatcher
import fleet.frontend.lang.commenter.Commenter
import fleet.frontend.lang.commenter
import fleet.frontend.lang.indent.PreserveLineOffsetIndenter
import fleet.frontend.lang.indenter
import fleet.frontend.lang.quoteHandlers
import fleet.kernel.cascadeDelete
import fleet.kernel.plugins.ContributionScope
import fleet.lang.intellij.common.ParserFactory
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.plugins.textmate.Constants
import org.jetbrains.plugins.textmate.language.TextMateLanguageDescriptor
import org.jetbrains.plugins.textmate.language.preferences.IndentationRules
import org.jetbrains.plugins.textmate.language.preferences.Preferences
import org.jetbrains.plugins.textmate.language.preferences.SnippetsRegistry
import org.jetbrains.plugins.textmate.language.preferences.TextMateBracePair
import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope

val TextMateSyntaxAdditionKey = SyntaxAdditionKey("textmate")

internal fun ChangeScope.createTMComponentEntity(
  dbDocument: DocumentEntity,
  indentationRules: IndentationRules,
  languageDescriptor: TextMateLanguageDescriptor,
  possibleCommentTokens: List<TMElementType.OriginalComment>,
  coroutineScope: CoroutineScope): DocumentSyntaxEntity {
  // Each possible comment token becomes its own set, and the sets are unioned; with no comment
  // tokens reduceOrNull gives null, so TokenSet.EMPTY is used.
  val commentsTokenSet = possibleCommentTokens
                           .map { TokenSet.create(it) }
                           .reduceOrNull { acc, tokenSet -> TokenSet.orSet(acc, tokenSet) }
                         ?: TokenSet.EMPTY
  val documentSyntaxEntity = DocumentSyntaxEntity.new {
    it[DocumentComponentEntity.documentAttr] = dbDocument
    // The container parses the document's current text; the parser gets whitespace as WHITE_SPACE
    // and the merged comment set, so both come from the same token list.
    it[DocumentSyntaxEntity.AstAttr] = ASTContainer.new(
      coroutineScope,
      dbDocument.text,
      ParserFactory.createMarkerParser(
        TextMatePsiParser(indentationRules, possibleCommentTokens),
        TextMateSyntaxProviderCreateTMComponentEntityDocumentSyntaxEntityClosure1x1(possibleCommentTokens, languageDescriptor),
        true,
        TokenSet.WHITE_SPACE,
        commentsTokenSet
      )
    )
    it[DocumentSyntaxEntity.SyntaxKeyAttr] = SyntaxDocumentComponent
  }


  // The TextMate addition ranks with priority 2 against other syntax additions on the same document and
  // highlights its nodes with a TextMateHighlighter (see TextMateSyntaxAdditionEntity).
  new(TextMateSyntaxAdditionEntity::class) {
    documentSyntax = documentSyntaxEntity
  }



  return documentSyntaxEntity
}

/**
 * Only subdirectories are kept, each resolved against tm and turned into a nio path; a null
 * listing yields an empty list rather than failing.
 */
internal suspend fun FsApi.listDir(tm: ProtocolPath) =
  listDirectoryOrNull(tm, true)?.filter { it.isDirectory() }?.map { tm.resolveChild(it.name).toNio() } ?: emptyList()

internal fun ContributionScope.createAndRegisterQuoteHandler(
  textMateModel: TextMateModel,
  languageId: LanguageId
) {
  quoteHandlers(languageId, createQuoteHandler(textMateModel))
}

internal fun ContributionScope.registerFleetFormatter(languageId: LanguageId) {
  registerFleetFrontendFormatter(languageId, true, fleetFormatterApiFormatterAdapter())
}

internal fun ContributionScope.registerCommenter(commenter: Commenter<*>, languageId: LanguageId) {
  commenter(languageId, commenter)
}

internal fun ContributionScope.registerIndentationRules(preferences: List<Preferences>, languageId: LanguageId) {
  // Merges each preference's rules in list order, starting from an empty rule set.
  val indentationRules = preferences.fold(IndentationRules.empty()) { x, r -> x.updateWith(r.indentationRules) }
  if (indentationRules.isEmpty()) {
    // If no preference supplies any rule, PreserveLineOffsetIndenter is used instead of a TextMate
    // indenter.
    indenter(languageId, PreserveLineOffsetIndenter)
  }
  else {
    // The same merged rules back both the textMateIndentationRules contribution and the
    // TextMateIndenter.
    textMateIndentationRules(languageId) { indentationRules }
    indenter(languageId, TextMateIndenter(indentationRules))
  }
}

internal fun ContributionScope.registerSnippets(languageId: LanguageId, textMateScope: TextMateScope, snippetsRegistry: SnippetsRegistry) {
  snippets(languageId, TextMateSyntaxProviderRegisterSnippetsClosure(snippetsRegistry, textMateScope))
}

internal fun ContributionScope.registerBraceMatcher(preferences: List<Preferences>, languageName: String, languageId: LanguageId) {
  // LinkedHashSet keeps first-seen order and drops pairs repeated across preferences; preferences
  // whose highlightingPairs is null add nothing.
  val highlightingPairs = LinkedHashSet<TextMateBracePair>()
  preferences.forEach { it.highlightingPairs?.let { its -> highlightingPairs.addAll(its) } }
  if (highlightingPairs.isEmpty()) {
    // An empty set is only logged here; the fallback to defaults happens below.
    if (logger.isTraceEnabled) {
      logger.trace("Language $languageName doesn't have highlighting pairs, falling back to defaults.")
    }
  }

  // every pair yields an opening and a closing aspect
  val pairs = highlightingPairs.ifEmpty { Constants.DEFAULT_HIGHLIGHTING_BRACE_PAIRS }.flatMap {
    // For a pair ( ) this gives (false, "(", ")") and (true, ")", "("): the flag flips and the two
    // strings swap.
    listOf(TMBraceAspect(false, it.left.toString(), it.right.toString()),
           TMBraceAspect(true, it.right.toString(), it.left.toString()))
  }
  
  // The matcher closures capture the pairs list computed once above.
  braceMatcher(languageId) {
    ASTBraceMatcher(
      TextMateSyntaxProviderRegisterBraceMatcherClosure3x1(pairs),
      TextMateSyntaxProviderRegisterBraceMatcherClosure3x2(pairs)
    )
  }
}

internal fun LanguageId.textMateScope(): String? {
  // "textmate:source.js:x" and "textmate:source.js" both give "source.js"; a name without
  // "textmate:", or with nothing after it, gives "" and so null.
  return name.substringAfter("textmate:", "").substringBefore(":").let { it.ifEmpty { null } }
}

// Runs body while recording the entities it creates, then ties them to owner so they are deleted together with it.
internal fun <T> ChangeScope.withRegistrationEntity(owner: TextMateRegistrationEntity, body: ChangeScope.() -> T): T {
  // Requires a mutable thread-bound database context for the whole change.
  return DbContext.threadBound.ensureMutable {
    val extensions = ArrayList<EID>()
    // The novelty listener sees every datom of the change; added type datoms mark entity creation,
    // and only those outside partition 2 are recorded.
    val res = alter(impl.collectingNovelty { datom ->
      // newly added entities outside partition 2
      if (datom.added && datom.attr == Entity.type.attr && partition(datom.eid) != 2) {
        extensions.add(datom.eid)
      }
    }) {
      body(this@withRegistrationEntity)
    }
    // Linking happens only after body returns, so entities created anywhere in body are covered;
    // ids that no longer resolve to an entity are skipped.
    for (eid in extensions) cascadeDelete(owner, entity(eid) ?: continue)
    // The caller gets body's own result unchanged.
    res
  }
}

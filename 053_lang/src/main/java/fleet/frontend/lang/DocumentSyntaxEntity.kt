/*
 * Links a document to its parsed syntax trees in the entity database. DocumentSyntaxEntity holds
 * an ASTContainer and a component key, and asComponent exposes them as a SyntaxDocumentComponent
 * whose edits write the new container back through the ChangeScope. The extension helpers list a
 * document's containers by syntaxOrder and pick one for an offset. initSyntax replaces the syntax
 * entities and the code profile after language detection, and documentSyntaxWorker registers the
 * workers that keep them current.
 */
package fleet.frontend.lang

import andel.editor.DocumentComponentKey
import andel.operation.Operation
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityType
import fleet.ast.AST
import fleet.ast.Parser
import fleet.ast.SyntaxDocumentComponent
import fleet.common.document.DocumentComponentEntity
import fleet.util.CancellationToken
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.ast.ASTSelectorKey
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.common.document.DocumentCodeProfileEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.LanguageSource
import fleet.common.document.createCodeProfileEntity
import fleet.common.document.location
import fleet.common.document.maybeShared
import fleet.frontend.document.collectMeta
import fleet.frontend.document.detectLanguage
import fleet.frontend.language.DetectedLanguage
import fleet.kernel.lastKnownDb
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.map
import fleet.kernel.transactor
import fleet.util.singleOrNullOrThrow
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.job

data class DocumentSyntaxEntity(override val eid: Int) : DocumentComponentEntity<SyntaxDocumentComponent> {
  companion object : EntityType<DocumentSyntaxEntity>(DocumentSyntaxEntity::class, ::DocumentSyntaxEntity, DocumentComponentEntity) {
    /**
     * Replaced with the container returned by each edit made through the component, so reads
     * through the entity see the latest container.
     */
    val AstAttr = requiredTransient<ASTContainer>("ast")
    val SyntaxKeyAttr = requiredTransient<DocumentComponentKey<SyntaxDocumentComponent>>("syntaxKey")
  }

  val ast: ASTContainer by AstAttr
  val syntaxKey: DocumentComponentKey<SyntaxDocumentComponent> by SyntaxKeyAttr
  /**
   * Keys that are not SyntaxDocumentComponent.Key get order 0 and sort together with any real key
   * of id 0.
   */
  val syntaxOrder: Int
    get() = (syntaxKey as? SyntaxDocumentComponent.Key)?.let { it.id } ?: 0

  override val key: DocumentComponentKey<SyntaxDocumentComponent>
    get() = syntaxKey

  override fun asComponent(changeScope: ChangeScope): SyntaxDocumentComponent = object : SyntaxDocumentComponent {
    // Captured once, when asComponent is called, so a component object keeps this order and parser
    // even if the entity changes later.
    override val syntaxOrder: Int = this@DocumentSyntaxEntity.syntaxOrder

    override val parser: Parser = this@DocumentSyntaxEntity.ast.parser

    override fun edit(before: Text, after: Text, edit: Operation) {
      changeScope.set(this@DocumentSyntaxEntity, AstAttr, this@DocumentSyntaxEntity.ast.edit(before, after, edit))
    }

    override fun getASTAdjusted(): AST<*> {
      // Prefers the adjusted tree, which needs no waiting. It blocks for the actual tree only when
      // no adjusted one exists.
      return this@DocumentSyntaxEntity.ast.astAdjusted ?: this@DocumentSyntaxEntity.ast.actualAstBlocking
    }

    /**
     * The tree of the document's text as it stands, blocking the caller until it is available, unlike the adjusted
     * or async variants: the container moves with each edit of the document made through it (DbMutableDocument), and a
     * text edited otherwise since, whose edits reach the container only when the change ends, is parsed.
     * [getAcceptableAST] gives this tree too.
     */
    @Deprecated("Performance hit")
    override fun getASTBlocking(): AST<*> {
      val text = this@DocumentSyntaxEntity.document.text
      val ast = this@DocumentSyntaxEntity.ast
      // Identity check: the stored tree is used only for the very same Text instance. An equal but
      // distinct text is reparsed in full, and that result is not stored back into the container.
      return if (ast.text === text) ast.actualAstBlocking else parser.parse(text, null, CancellationToken.NonCancellable)
    }

    override fun getASTAsync(job: Job): Deferred<AST<*>> {
      return this@DocumentSyntaxEntity.ast.getDataAsync(job)
    }
  }
}

fun findCursorMarkup(document: DocumentEntity?): CursorMarkup? {
  return document?.let {
    // A null document, or one with no CursorMarkup component, gives null.
    entities(DocumentComponentEntity.documentAttr, it).filterIsInstance<CursorMarkup>().singleOrNullOrThrow()
  }
}

@JvmName("findCursorMarkupOf")
fun DocumentEntity?.findCursorMarkup(): CursorMarkup? = findCursorMarkup(this)

@Deprecated("consider using syntaxAtOffset or syntaxes", ReplaceWith("syntaxAtOffset(offset)"))
val DocumentEntity.syntax: ASTContainer? get() = syntaxes?.firstOrNull() //todo get syntax should give the syntax for by offset

fun DocumentEntity.syntaxAtOffset(offset: Long, syntaxList: List<ASTContainer>? = syntaxes): ASTContainer? {
  // A null list gives null, and a single container is returned without checking the offset or the
  // selector.
  syntaxList ?: return null
  if (syntaxList.size == 1) return syntaxList.first()
  // The selector from the document meta narrows which leaf counts as a match. Without one, any
  // leaf found at the offset matches.
  val selector = collectMeta()[ASTSelectorKey] as ((SyntaxNode) -> Boolean)?
  fun matches(container: ASTContainer, offset: Long): Boolean {
    val leaf = container.astAdjusted?.root()?.leafByOffset(offset) ?: return false
    return selector == null || selector(leaf) //if selector exists, we return only if additional condition is met
  }
  // Example: with two containers where neither has a matching leaf at 10 but the second matches at
  // 9, the second is returned. At offset 0 the second try is skipped.
  return syntaxList.firstOrNull { matches(it, offset) } //first try exact match (covers unregistered meta as well)
         ?: offset.takeIf { it > 0 }?.let { syntaxList.firstOrNull { matches(it, offset - 1) } } //then try on offset - 1
         ?: syntaxList.first() //fall back to the first syntax if nothing is found
}

/**
 * Reads the db snapshot before suspending, then awaits every tree with the current job and sorts
 * the trees by root start offset. The block runs against that earlier snapshot, so what it reads
 * matches the state from before the await.
 */
private suspend fun <R> DocumentEntity.withSyntaxes(block: (List<AST<*>>?) -> R): R {
  // TODO [AST] check
  val db = transactor().lastKnownDb
  val syntaxes = getAsts()?.map { astEntity ->
    astEntity.getDataAsync(currentCoroutineContext().job)
  }?.awaitAll()
    ?.sortedBy { ast -> ast.root().startOffset }
  return asOf(db) {
    block(syntaxes)
  }
}

/**
 * Stays null rather than empty when there is no syntax entity. sortedBy is stable, so entities
 * with equal syntaxOrder keep their set order.
 */
val DocumentEntity.syntaxes: List<ASTContainer>?
  get() = entities(DocumentComponentEntity.documentAttr, this) //todo get syntax should give the syntax for by offset
    .filterIsInstance<DocumentSyntaxEntity>()
    .toSet()
    .sortedBy { syntax -> syntax.syntaxOrder }
    .map { syntax -> syntax.ast }
    .takeIf { it.isNotEmpty() }

/**
 * Does nothing when no language is detected. A forced language is recorded as UserDefined, and a
 * detected one as Detected.
 */
fun ChangeScope.initSyntax(document: DocumentEntity, forcedDetectedLanguage: DetectedLanguage? = null) {
  val detected = forcedDetectedLanguage ?: detectLanguage(document)

  if (detected != null) {
    val mediaType = detected.mediaType
    val detectedLanguageId = detected.languageId
    // Every existing syntax entity is deleted before the provider is asked for new ones.
    entities(DocumentComponentEntity.documentAttr, document).filterIsInstance<DocumentSyntaxEntity>().toSet().forEach {
      it.delete()
    }
    maybeShared(document) {
      val languageSourceEntity = if (forcedDetectedLanguage != null) LanguageSource.UserDefined else LanguageSource.Detected
      val profile = entity(DocumentCodeProfileEntity.documentAttr, document)
      // An existing profile is updated in place, so only one profile per document is touched here.
      if (profile != null) {
        set(profile, DocumentCodeProfileEntity.mediaTypeAttr, mediaType)
        set(profile, DocumentCodeProfileEntity.languageIdAttr, detectedLanguageId)
        set(profile, DocumentCodeProfileEntity.languageSourceAttr, languageSourceEntity)
      }
      else {
        createCodeProfileEntity(document, null, mediaType, languageSourceEntity, detectedLanguageId)
      }
    }
    // Without a language id no provider is consulted, so the document is left with no syntax
    // entity after the deletion above.
    if (detectedLanguageId != null) {
      val syntaxProvider = DocumentSyntaxProvider.applicableSyntaxProvider(document.location, detectedLanguageId)
      syntaxProvider?.provideSyntaxEntity(this, document, detectedLanguageId)
    }
  }
}

fun ContributionScope.documentSyntaxWorker() {
  val detectedLanguageSource = LanguageSource.Detected
  worker("document language detector") {
    // Launches the detection closure on each DocumentEntity, passing it the Detected source.
    DocumentEntity.launchOnEachEntity(DocumentSyntaxEntityDocumentSyntaxWorkerClosure1x1(detectedLanguageSource))
  }

  worker("document syntax updater") {
    // Maps each code profile entity through the first closure and hands every collected result to
    // a fresh instance of the second closure.
    DocumentCodeProfileEntity.each().map(DocumentSyntaxEntityDocumentSyntaxWorkerClosure2x1).collect { DocumentSyntaxEntityDocumentSyntaxWorkerClosure2x2()(this, it) }
  }
}

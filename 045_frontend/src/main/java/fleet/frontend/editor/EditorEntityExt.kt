/*
 * Reads an editor's layout, carets and combined markup from the database, and routes every editor
 * change through the document's mutation. It also creates editors and their per-editor entities,
 * and tracks the rendered text range and which editors are visible. The markup getters start from
 * the editor's own layout markup and add document-level legacy and current markup entities. The
 * edit, generatedEdit and navigate calls go through the private command, which runs inside
 * mutateNoCommand, which in turn runs inside document.mutate. createEditor obtains the editor
 * entity and then calls initEditorLocalEntities. That call creates the layout only when none
 * exists and then schedules component creation in separate asynchronous changes.
 */
package fleet.frontend.editor

import andel.CapturedOffset
import andel.captureCaretPosition
import andel.editor.CaretPosition
import andel.editor.Editor
import andel.editor.EditorCommandType
import andel.editor.EditorFocusPlace
import andel.editor.EditorScrollCommand
import andel.editor.EditorScrollKind
import andel.editor.MultiCaret
import andel.editor.MutableEditor
import andel.editor.addHistoryPlace
import andel.editor.defaultGroupKey
import andel.editor.setCaretAtOffset
import andel.intervals.Intervals
import andel.intervals.IntervalsQuery
import andel.intervals.plus
import andel.lines.FixedWidthSoftWrapBuilder
import andel.lines.Fold
import andel.lines.Inlay
import andel.lines.Interline
import andel.lines.LinesCache
import andel.lines.Postline
import andel.text.TextRange
import andel.undo.UndoGroupKey

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.impl.lookupImpl

import fleet.common.document.DbMutableDocument
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentRetainerEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.document.asDocument
import fleet.common.document.editors
import fleet.common.document.maybeShared
import fleet.common.document.multiCaretEntity
import fleet.frontend.frontendPluginScope
import fleet.frontend.onDispose
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.document.LegacyDocumentMarkupEntity
import fleet.frontend.document.mutate
import fleet.frontend.user.currentUser
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.Query
import fleet.kernel.rete.distinct
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.get
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.lookup
import fleet.tracing.span
import fleet.util.openmap.BoundedOpenMap
import fleet.util.singleOrNullOrThrow

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

// Throws if the editor has more than one layout entity
val EditorEntity.layout: EditorLayoutEntity?
  get() {
    // Only EditorLayoutEntity components are counted, so other components attached through the
    // same editorAttr do not make this throw. With no layout component the result is null.
    return entities(EditorComponentEntity.editorAttr, this).filterIsInstance<EditorLayoutEntity>().singleOrNullOrThrow()
  }

val EditorEntity.capturedPrimaryCaretOffset: CapturedOffset
  get() {
    val offset: Long = multiCaret.primaryCaret.offset
    // The caret offset is stored together with the document's current edit log timestamp, so the
    // offset is tied to the text version it was read from.
    return CapturedOffset(document.editLog.timestamp, offset)
  }

val EditorEntity.multiCaret: MultiCaret
  get() {
    return multiCaretEntity.asMultiCaret()
  }

val EditorEntity.multiCaretOrNull: MultiCaret?
  get() {
    // Unlike multiCaret, this returns null when no MultiCaretEntity references this editor.
    return entity(MultiCaretEntity.editorAttr, this)?.asMultiCaret()
  }

val EditorEntity.allInterlines: IntervalsQuery<Long, Interline>
  get() {
    // Legacy markup is found by looking up LegacyDocumentMarkupEntity by its document attribute.
    // Current markup is found among the document's components, and toSet drops duplicate entities
    // before their interlines are read.
    val legacy = DbContext.threadBound.impl.lookupImpl(EditorEntityExtAllInterlinesClosure, this@allInterlines.document, LegacyDocumentMarkupEntity::class).map { (it as LegacyDocumentMarkupEntity).interlines }
    val documentBased = (entities(DocumentComponentEntity.documentAttr, this@allInterlines.document).filterIsInstance<DocumentMarkupEntity>().toSet()).map { it.interlines }
    val all = legacy + documentBased
    // The fold starts from the layout's own interlines, or from an empty set when there is no
    // layout. A null interlines value from any source is replaced by an empty query. Example: a
    // layout with 2 interlines, one legacy entity with 1 and a markup entity with null give a
    // query over all 3.
    return all.fold((layout?.editorMarkup?.interlines ?: Intervals.droppingCollapsed<Long, Interline>().empty()) as IntervalsQuery<Long, Interline>) { acc, next -> acc + (next ?: IntervalsQuery.empty()) }
  }

val EditorEntity.allInlays: IntervalsQuery<Long, Inlay>
  get() {
    val legacy = DbContext.threadBound.impl.lookupImpl(EditorEntityExtAllInlaysClosure, this@allInlays.document, LegacyDocumentMarkupEntity::class).map { (it as LegacyDocumentMarkupEntity).inlays }
    val documentBased = (entities(DocumentComponentEntity.documentAttr, this@allInlays.document).filterIsInstance<DocumentMarkupEntity>().toSet()).map { it.inlays }
    val all = legacy + documentBased
    // Same merge as allInterlines: the layout's inlays come first, and any null source contributes
    // nothing.
    return all.fold(layout?.editorMarkup?.inlays ?: IntervalsQuery.empty()) { acc, next -> acc + (next ?: IntervalsQuery.empty()) }
  }

val EditorEntity.allPostlines: IntervalsQuery<Long, out Postline>
  get() {
    val legacy = DbContext.threadBound.impl.lookupImpl(EditorEntityExtAllPostlinesClosure, this@allPostlines.document, LegacyDocumentMarkupEntity::class).map { (it as LegacyDocumentMarkupEntity).postlines }
    val documentBased = (entities(DocumentComponentEntity.documentAttr, this@allPostlines.document).filterIsInstance<DocumentMarkupEntity>().toSet()).map { it.postlines }
    val all = legacy + documentBased
    // Same merge again for postlines. The cast lets the fold accumulator take the non-projected
    // type.
    return all.fold((layout?.editorMarkup?.postlines ?: IntervalsQuery.empty()) as IntervalsQuery<Long, Postline>) { acc, next -> acc + (next ?: IntervalsQuery.empty()) }
  }

fun EditorEntity.asEditor(oneLine: Boolean): Editor {
  val dbEditor = this
  return EditorFromEntity(dbEditor, oneLine)
}

/**
 * The document mutation supplies the mutable document, which is wrapped together with this entity
 * and the scope. The result of f is not returned to the caller.
 */
fun <R> EditorEntity.mutateNoCommand(changeScope: ChangeScope, f: (DbMutableEditor) -> R) {
  val dbEditor = this@mutateNoCommand
  document.mutate(changeScope) {
    val mutableDocument = it as DbMutableDocument
    f(DbMutableEditor(dbEditor, changeScope, mutableDocument))
  }
}

/** [mutateNoCommand] with the editor as the receiver of [f]. */
@JvmName("mutateNoCommandWithReceiver")
fun EditorEntity.mutateNoCommand(changeScope: ChangeScope, f: DbMutableEditor.() -> Unit) {
  // Assigning the receiver lambda to a plain function type makes the call below resolve to the
  // generic overload instead of this one.
  val block: (DbMutableEditor) -> Unit = f
  mutateNoCommand<Unit>(changeScope, block)
}

/**
 * Each wrapper only fixes the command type. The default undo key is computed on each call from
 * that type.
 */
fun EditorEntity.edit(changeScope: ChangeScope, undoGroupKey: UndoGroupKey = defaultGroupKey(EditorCommandType.EDIT), f: MutableEditor.() -> Unit) {
  command(changeScope, EditorCommandType.EDIT, undoGroupKey, f)
}

fun EditorEntity.generatedEdit(changeScope: ChangeScope, undoGroupKey: UndoGroupKey = defaultGroupKey(EditorCommandType.GENERATED_EDIT), f: MutableEditor.() -> Unit) {
  command(changeScope, EditorCommandType.GENERATED_EDIT, undoGroupKey, f)
}

fun EditorEntity.navigate(changeScope: ChangeScope, undoGroupKey: UndoGroupKey = defaultGroupKey(EditorCommandType.NAVIGATION), f: MutableEditor.() -> Unit) {
  command(changeScope, EditorCommandType.NAVIGATION, undoGroupKey, f)
}

/** [navigate] in the change that is running. */
context(cs: ChangeScope)
@JvmName("navigateInChange")
fun EditorEntity.navigate(undoGroupKey: UndoGroupKey = defaultGroupKey(EditorCommandType.NAVIGATION), f: MutableEditor.() -> Unit) {
  // Forwards to the explicit-scope overload, using the change scope from the context.
  navigate(cs, undoGroupKey, f)
}

/**
 * endOffset defaults to startOffset, so the scroll target is a single point. The defaults are a
 * Gravitate horizontal scroll, a GoldenRatio vertical scroll and animation.
 */
fun EditorEntity.navigate(changeScope: ChangeScope, startOffset: Long, endOffset: Long = startOffset, xKind: EditorScrollKind = EditorScrollKind.Gravitate, yKind: EditorScrollKind = EditorScrollKind.GoldenRatio, animate: Boolean = true) {
  val editor = this
  navigate(changeScope) {
    setCaretAtOffset(startOffset)
    // The caret moves and a history place is recorded even when there is no layout. Only the
    // scroll is skipped in that case.
    addHistoryPlace()
    editor.layout?.let {
      changeScope.scrollTo(it, startOffset, endOffset, xKind, yKind, animate)
    }
  }
}

/**
 * Nesting order: document mutation, then a DbMutableEditor, then editor.command with the type and
 * key, and finally f applied to that same editor.
 */
private fun EditorEntity.command(changeScope: ChangeScope, commandType: EditorCommandType, undoGroupKey: UndoGroupKey = defaultGroupKey(commandType), f: MutableEditor.() -> Unit) {
  this.mutateNoCommand(changeScope) { editor ->
    editor.command(commandType, undoGroupKey) { f(editor) }
  }
}

/**
 * One worker launches the initializer for each EditorEntity. The other launches work for each
 * ScrollToTheEndOfUpdate entity.
 */
fun ContributionScope.frontendEditorInitializer() {
  worker("frontend editor initializer") {
    launchOnEachEntity(EditorEntity::class, EditorEntityExtFrontendEditorInitializerClosure1x1())
  }
  worker("scroll to end") {
    each(ScrollToTheEndOfUpdate).launchOnEach(EditorEntityExtFrontendEditorInitializerClosure2x1())
  }
}

internal fun ChangeScope.initEditorLocalEntities(editor: EditorEntity, defaultFolds: Intervals<Long, Fold>?) {
  span("initEditorLocalEntities") {
    // This guard keeps a second layout from being created, which would make the layout getter
    // throw.
    if (editor.layout == null) {
      val document = editor.document
      new(EditorLayoutEntity) {
        it[EditorComponentEntity.editorAttr] = editor
        it[DocumentComponentEntity.documentAttr] = document
        it[EditorLayoutEntity.editorSettingsAttr] = BoundedOpenMap.empty()
        it[EditorLayoutEntity.editorFocusPlaceAttr] = EditorFocusPlace.EditorText
        it[EditorLayoutEntity.editorLayoutFocusPlaceAttr] = EditorLayoutFocusPlace.Editor
        // Editor-local markup starts empty. Folds come from defaultFolds when given, and
        // foldsInitialized records whether they were.
        it[EditorLayoutEntity.editorMarkupAttr] = EditorMarkup(
          interlines = Intervals.keepingCollapsed<Long, Interline>().empty(),
          inlays = Intervals.keepingCollapsed<Long, Inlay>().empty(),
          postlines = Intervals.keepingCollapsed<Long, Postline>().empty(),
          folds = defaultFolds ?: Intervals.droppingCollapsed<Long, Fold>().empty(),
          foldsInitialized = defaultFolds != null,
          visualLinePeriods = Intervals.keepingCollapsed<Long, Unit>().empty(),
          screenLinePeriods = Intervals.keepingCollapsed<Long, Unit>().empty()
        )
        // The cache is built from the current text and merged markup, using the same folds as the
        // markup so that both agree at the start.
        it[EditorLayoutEntity.linesCacheAttr] = LinesCache.Companion.fromText(
          text = document.text,
          inlays = editor.allInlays,
          interlines = editor.allInterlines,
          folds = defaultFolds ?: Intervals.droppingCollapsed<Long, Fold>().empty(),
          softWrapBuilder = FixedWidthSoftWrapBuilder()
        )
        // The initial scroll targets the primary caret offset as both start and end, uses Smallest
        // for both axes and is not animated.
        it[EditorLayoutEntity.scrollCommandAttr] = EditorScrollCommand(
          editor.multiCaret.primaryCaret.position.offset,
          editor.multiCaret.primaryCaret.position.offset,
          EditorScrollKind.Smallest,
          EditorScrollKind.Smallest,
          false,
          0L
        )
        it[EditorLayoutEntity.modalEntitiesAttr] = mutableMapOf()
      }.onDispose(EditorEntityExtInitEditorLocalEntitiesClosure1x2(editor))
      // Created in the same branch as the layout, so it appears once per editor and starts with
      // NAVIGATION as the last action.
      new(LastActionTypeMemorizerEntity) {
        it[EditorCommandListenerEntity.editorAttr] = editor
        it[LastActionTypeMemorizerEntity.lastActionAttr] = EditorCommandType.NAVIGATION
      }
    }
  }
  // Components are requested on every call, even when the layout already existed. Each one is
  // created in its own asynchronous change, which first checks that the editor still exists,
  // because it may have been removed before the change runs.
  val frontendPluginScope = frontendPluginScope()
  editorComponents().forEach { (entityType, editorEntityEntityFactory) ->
    frontendPluginScope.changeAsync {
      if (editor.exists()) {
        new(entityType, EditorEntityExtInitEditorLocalEntitiesClosure2x1x1<EditorComponentEntity<*>>(editor, editorEntityEntityFactory))
      }
    }
  }
}

fun ChangeScope.createEditor(document: DocumentEntity, caretPositions: List<CaretPosition>, defaultFolds: Intervals<Long, Fold>? = null): EditorEntity = span("createEditor") {
  val me = currentUser()
  // Each caret position is captured against the document's current version.
  val versionedCaretPositions = caretPositions.map(document.asDocument()::captureCaretPosition)
  val doc = document.asDocument()
  // The non-null assertion makes createEditor throw if maybeShared yields null.
  val maybeEditor = maybeShared(document, EditorEntityExtCreateEditorMaybeEditorClosure1x1(document, me, versionedCaretPositions, doc)) as EditorEntity?
  val editor = maybeEditor!!
  initEditorLocalEntities(editor, defaultFolds)
  editor
}

/**
 * Inside a change and only for an existing editor: an existing ScrollToTheEndOfUpdate for this
 * editor has its attribute set again, and otherwise one is created. This path therefore never adds
 * a second entity for the same editor.
 */
suspend fun EditorEntity.scrollToTheEndOnUpdate() {
  val editorEntity = this@scrollToTheEndOnUpdate
  change {
    if (editorEntity.exists()) {
      entity(ScrollToTheEndOfUpdate.editorEntityAttr, editorEntity)?.let {
        it.set(ScrollToTheEndOfUpdate.editorEntityAttr, editorEntity)
      } ?: new(ScrollToTheEndOfUpdate) {
        it[ScrollToTheEndOfUpdate.editorEntityAttr] = editorEntity
      }
    }
  }
}

val EditorEntity.renderedTextRangeFlow: StateFlow<TextRange>?
  get() {
    // Null until updateRenderedTextRange has created the entity for this editor.
    return entity(RenderedTextRangeEntity.editorAttr, this)?.textRange
  }

/**
 * Fast path: if the entity exists, its StateFlow is updated directly, without a change. Otherwise
 * an asynchronous change checks both the editor and the entity again. Example: two calls made
 * before the first change runs; the second change finds the entity the first one created and only
 * updates its flow.
 */
fun EditorEntity.updateRenderedTextRange(pluginScope: PluginScope, textRange: TextRange) {
  val editorEntity = this@updateRenderedTextRange
  entity(RenderedTextRangeEntity.editorAttr, editorEntity)?.let {
    it.textRange.update { textRange }
  } ?: pluginScope.changeAsync {
    if (editorEntity.exists()) {
      entity(RenderedTextRangeEntity.editorAttr, editorEntity)?.let {
        it.textRange.update { textRange }
      } ?: new(RenderedTextRangeEntity) {
        it[RenderedTextRangeEntity.editorAttr] = editorEntity
        it[RenderedTextRangeEntity.textRangeAttr] = MutableStateFlow(textRange)
      }
    }
  }
}

val Query<EditorEntity>.visible: Query<EditorEntity>
  get() {
    // Keeps the editors referenced by a VisibleEditorEntity. distinct stops an editor with several
    // such entities from appearing more than once.
    return distinct(this.lookup(VisibleEditorEntity.editorAttr).get(VisibleEditorEntity.editorAttr))
  }

private val Query<DocumentEntity>.editors: Query<EditorEntity>
  get() = lookup(DocumentRetainerEntity.documentAttr).filter(EditorEntityExtEditorsClosure) as Query<EditorEntity>

internal val Query<EditorEntity>.document: Query<DocumentEntity>
  get() = get(DocumentRetainerEntity.documentAttr)

val Query<DocumentEntity>.visibleEditors: Query<EditorEntity>
  get() = editors.visible

val DocumentEntity.visible: Boolean
  get() = this.editors.any { entities(VisibleEditorEntity.editorAttr, it).isNotEmpty() }

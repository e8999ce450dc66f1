/*
 * Defines the database entity for a live snippet session in an editor. It holds the current
 * placeholder index, the available indices, the snippet ids and the choices, plus transient
 * handles such as a side-effect event flow and a deferred finish result. The entity is both an
 * editor component and a document markup holder, and asComponent wraps its markup component so
 * that every commit runs the checks below. Those checks compare the markup intervals with the
 * caret offsets to decide whether the snippet survives and which placeholder is active. Retraction
 * fails any unfinished result, and shutdown keeps signalling Shutdown until its coroutine ends.
 */
package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.DocumentEntity

import fleet.plugins.misc.frontend.editor.actions.IgnoredLinesForTrimProvider
import fleet.plugins.misc.frontend.editor.actions.IgnoredLinesForTrimProviderEntity
import andel.CapturedOffset
import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey
import andel.editor.EditorComponentKey
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.RetractableEntity
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.DocumentEditorKey
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.multiCaret
import fleet.kernel.saga
import fleet.protocol.code.completion.VariableInformation
import fleet.util.UID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

fun ChangeScope.createIgnoredLinesForTrimForSnippets(): IgnoredLinesForTrimProviderEntity {
  return IgnoredLinesForTrimProviderEntity.new {
    it[IgnoredLinesForTrimProviderEntity.ProviderAttr] = object : IgnoredLinesForTrimProvider {
      override fun ignoredLineRanges(document: DocumentEntity): List<LongRange> =
        listOf(LongRange(0L, document.text.lineCount))
    }
  }
}

/**
 * Needs a non-empty availableIndices, because first() throws on an empty list; returns true when
 * the first available index is 0.
 */
fun SnippetComponentEntity.hasOnlyLastIndex(): Boolean {
  return availableIndices.first() == 0
}

fun SnippetComponentEntity.hasOnlyOneIndex(): Boolean {
  return availableIndices.size == 1
}

@Suppress("RemoveExplicitTypeArguments")
data class SnippetComponentEntity(override val eid: EID) : EditorComponentEntity<DocumentComponent>, DocumentMarkupEntity {
  companion object : EntityType<SnippetComponentEntity>(SnippetComponentEntity::class, SnippetComponentEntityCompanionClosure, EditorComponentEntity, DocumentMarkupEntity),
                     EditorComponentKey<DocumentComponent> {
    /**
     * The placeholder that is currently active; successfullyUpdatedIndexFromIntervals rewrites it
     * from the caret positions.
     */
    val IndexAttr = requiredValue("index", Int.serializer())

    val AvailableIndicesAttr = requiredValue("availableIndices", ListSerializer(Int.serializer()))

    val SnippetIdsAttr = requiredValue("snippetIds", ListSerializer(UID.serializer()))

    val MainSnippetIdAttr = requiredValue("mainSnippetId", UID.serializer())

    val VariablesAttr = optionalValue("variables", ListSerializer(VariableInformation.serializer()))
    val ChoicesAttr = requiredValue("choices", MapSerializer(Int.serializer(), ListSerializer(String.serializer())))

    /**
     * The transient attributes hold live objects that have no serializer: the event flow, a
     * captured offset and the finish deferred.
     */
    val SideEffectsFlowAttr = requiredTransient<MutableSharedFlow<SnippetSideEffectEvent>>("sideEffectsFlow")
    /**
     * When true, the next commit skips the snippet checks and only resets this flag to false.
     */
    val ownChangeAttr = requiredValue("ownChange", Boolean.serializer())

    val FinalOffsetWhenSnippetDiesAttr = optionalTransient<CapturedOffset>("finalOffsetWhenSnippetDies")
    val IgnoredLinesAttr = requiredRef<IgnoredLinesForTrimProviderEntity>("ignoredLines", RefFlags.CASCADE_DELETE)
    val FinishResultAttr = requiredTransient<CompletableDeferred<SnippetFinishResult>>("finishResult")
  }

  val index: Int by IndexAttr

  val availableIndices: List<Int> by AvailableIndicesAttr

  val snippetIds: List<UID> by SnippetIdsAttr

  val mainSnippetId: UID by MainSnippetIdAttr

  val variables: List<VariableInformation>? by VariablesAttr
  val choices: Map<Int, List<String>> by ChoicesAttr

  val sideEffectsFlow: MutableSharedFlow<SnippetSideEffectEvent> by SideEffectsFlowAttr
  val ownChange: Boolean by ownChangeAttr

  val finalOffsetWhenSnippetDies: CapturedOffset? by FinalOffsetWhenSnippetDiesAttr
  val ignoredLines: IgnoredLinesForTrimProviderEntity by IgnoredLinesAttr
  val finishResult: CompletableDeferred<SnippetFinishResult> by FinishResultAttr

  override val editorKey: EditorComponentKey<DocumentComponent> get() = Companion

  /**
   * Keys the component per editor by pairing the companion key with the editor's eid.
   */
  override val key: DocumentComponentKey<DocumentComponent>
    get() = DocumentEditorKey(editorKey, editor.eid)

  /**
   * Reads the deferred into a local now; the callback completes it with FAILURE and logs an error
   * only if nothing completed it first.
   */
  override fun onRetract(): RetractableEntity.Callback {
    val finishResult = finishResult
    return RetractableEntity.Callback {
      if (!finishResult.isCompleted) {
        finishResult.complete(SnippetFinishResult.FAILURE)
        snippetLogger.error("Snippet was finished unexpectedly")
      }
    }
  }

  /**
   * Wraps the plain markup component in SnippetComponentEntityAsComponentClosure, passing this
   * entity twice, so that commits run the snippet checks.
   */
  override fun asComponent(changeScope: ChangeScope): DocumentComponent {
    val componentEntity = this
    val superComponent = super<DocumentMarkupEntity>.asComponent(changeScope)
    return SnippetComponentEntityAsComponentClosure(superComponent, changeScope, this, componentEntity)
  }

  /**
   * Queries every interval, keeps only the SnippetBorder ones and checks that each has zero
   * length; when there are no borders at all, all() returns true.
   */
  internal fun allSnippetsAreEmpty(): Boolean = intervals!!.query(0L, Long.MAX_VALUE).filter(SnippetComponentEntityAllSnippetsAreEmptyClosure).all { it.from == it.to }
  /**
   * True when some caret offset has no PlaceholderData interval over it, for example a caret at 40
   * when placeholders cover only 10..15.
   */
  internal fun hasCaretOutsideOfPlaceholder(): Boolean = editor.multiCaret.carets.any { intervals!!.query(it.offset, it.offset).filter(SnippetComponentEntityHasCaretOutsideOfPlaceholderClosure1x1).toList().isEmpty() }

  /**
   * Collects the distinct placeholderIndex values under all carets. Two carets that are both in
   * placeholder 2 give {2}, so index becomes 2. Carets in placeholders 1 and 3, or in no
   * placeholder, give a set whose size is not 1, and the method returns false without changing
   * anything.
   */
  internal fun successfullyUpdatedIndexFromIntervals(changeScope: ChangeScope): Boolean {
    val selectedPlaceholdersIndices = editor.multiCaret.carets.flatMap { caret ->
      intervals!!.query(caret.offset, caret.offset).mapNotNull(SnippetComponentEntitySuccessfullyUpdatedIndexFromIntervalsIndicesClosure1x1)
    }.map { it.placeholderIndex }.toSet()
    if (selectedPlaceholdersIndices.size == 1) {
      val newIndex = selectedPlaceholdersIndices.first()
      changeScope.set(this, IndexAttr, newIndex)
      sideEffectsFlow.tryEmit(SnippetSideEffectEvent.NavigatedIntoPlaceholder(newIndex))

      // Returns false when the index reads as 0, even though the NavigatedIntoPlaceholder event
      // has already been emitted.
      return index != 0
    }
    return false
  }

  /**
   * Starts a saga bound to this entity that emits Shutdown every 10 ms; the loop ends only when
   * the coroutine is cancelled.
   */
  fun shutdown(scope: CoroutineScope) {
    val snippet = this
    scope.saga(snippet) {
      if (snippetLogger.isTraceEnabled) {
        snippetLogger.trace("Snippet is being shut down")
      }
      // keeps emitting until the coroutine is cancelled
      while (true) {
        sideEffectsFlow.tryEmit(SnippetSideEffectEvent.Shutdown)
        delay(10)
      }
    }
  }
}

/*
 * Computes the git diffs shown for open documents against HEAD, the staged version and the amend
 * base, and keeps them in GitDocumentDiff entities. loadHeadDiffPair and prepareAmendDiffPair
 * react to matching DiffPair entities: they first load a working-copy editor, then the base
 * content, and write the result in one change. updateDiff is the shared engine for the HEAD and
 * AMEND pipelines. For each query result it may debounce, runs a three-way diff while conflicts
 * are computed asynchronously, builds markup and disabled ranges outside any transaction, and then
 * commits everything in a single change. Per-document timings from earlier runs decide whether the
 * next run is delayed.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.document.DocumentEntity
import fleet.compose.theme.components.checkbox.CheckboxState
import fleet.diff.common.DiffFragmentType
import fleet.diff.frontend.ConflictMarkupEntity
import fleet.diff.frontend.DocumentDiff

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import andel.editor.replaceRange
import andel.editor.substring
import andel.intervals.Intervals
import andel.operation.Operation
import andel.text.Text
import andel.text.TextRange
import andel.text.charSequence
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.guessOriginalLineEnding
import fleet.common.document.location
import fleet.diff.common.DiffFragmentReader
import fleet.diff.common.SideBySideDiff
import fleet.diff.common.ij3WayDiff
import fleet.diff.common.toOperation
import fleet.diff.frontend.DiffEditorEntity
import fleet.diff.frontend.createDiffEditorEntity
import fleet.diff.frontend.rightDiffMarkup
import fleet.frontend.document.DisabledRanges
import fleet.frontend.document.mutate
import fleet.frontend.navigation.createLocalDocument
import fleet.git.protocol.GitFileStatus
import fleet.kernel.cascadeDelete
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.Query
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.map
import fleet.kernel.rete.mapNotNull
import fleet.kernel.waitForNotNull
import fleet.kernel.withEntities
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.TimeSource
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

/**
 * Links a document to its HEAD diff, an optional staged diff and its editor markup.
 * CASCADE_DELETE_BY on document and headDiff deletes this entity together with either of them.
 * CASCADE_DELETE on the markup references deletes the markup together with this entity.
 */
data class GitDocumentDiff(override val eid: Int) : Entity {
  companion object : EntityType<GitDocumentDiff>(GitDocumentDiff::class, ::GitDocumentDiff) {
    val documentAttr: Required<DocumentEntity> = requiredRef("document", RefFlags.CASCADE_DELETE_BY)
    val headDiffAttr: Required<DocumentDiff> = requiredRef("headDiff", RefFlags.CASCADE_DELETE_BY)
    val stagedDiffAttr: Optional<DocumentDiff> = optionalRef("stagedDiff")
    /**
     * Holds one DiffFragmentType per fragment index, of the kind getHeadStagedFragmentsDiff
     * builds.
     */
    val headStagedFragmentsDiffAttr: Required<List<DiffFragmentType>> = requiredValue("headStagedFragmentsDiff", ListSerializer(DiffFragmentType.serializer()))
    val speculativeFragmentsStateAttr: Required<Map<Int, CheckboxState>> = requiredValue("speculativeFragmentsState", MapSerializer(Int.serializer(), CheckboxState.serializer()))

    val workingCopyMarkupAttr: Required<DiffEditorMarkup> = requiredRef("workingCopyMarkup", RefFlags.CASCADE_DELETE)

    val conflictMarkupAttr: Optional<ConflictMarkupEntity> = optionalRef("conflictMarkup", RefFlags.CASCADE_DELETE)
    val diffTypeAttr: Required<DiffType> = requiredValue("diffType", DiffType.serializer())
  }

  var document: DocumentEntity by documentAttr
  var headDiff: DocumentDiff by headDiffAttr
  var stagedDiff: DocumentDiff? by stagedDiffAttr
  var headStagedFragmentsDiff: List<DiffFragmentType> by headStagedFragmentsDiffAttr
  var speculativeFragmentsState: Map<Int, CheckboxState> by speculativeFragmentsStateAttr
  var workingCopyMarkup: DiffEditorMarkup by workingCopyMarkupAttr
  var conflictMarkup: ConflictMarkupEntity? by conflictMarkupAttr

  /**
   * Unlike the other properties this one is read-only. lookupDocumentDiff uses it to tell apart
   * HEAD and AMEND diffs of the same document.
   */
  val diffType: DiffType by diffTypeAttr
}

/**
 * If a document's previous diff took longer than this, updateDiff waits DEBOUNCE_SLOW_DIFF_TIME
 * before recomputing. For example, a previous run of 80 ms causes a 300 ms delay, while 40 ms
 * causes none.
 */
private val DEBOUNCE_THRESHOLD: Duration = 50.milliseconds

private val DEBOUNCE_SLOW_DIFF_TIME: Duration = 300.milliseconds

private val DEBOUNCE_NORMAL_DIFF_TIME: Duration = 100.milliseconds

/**
 * Returns the created editor paired with a renderable flag. A removed file gives (null, true), so
 * loadHeadCopy still fetches HEAD content through git. A failed load gives (null, false).
 * Otherwise the flag is true only if the editor entity was actually created.
 */
private suspend fun loadWorkingCopyEditor(
  pluginScope: PluginScope,
  pair: DiffPair,
): Pair<DiffEditorEntity?, Boolean> {
  if (pair.status == GitFileStatus.Removed) {
    return Pair(null, true)
  }
  else {
    // The qualified name selects the fleet.diff.frontend loader rather than this private function
    // of the same name.
    val workingCopyEditor = fleet.diff.frontend.loadWorkingCopyEditor(pair.address)
    if (workingCopyEditor == null) {
      return null to false
    }
    else {
      val diffEditorEntity = change {
        // The loaded editor may have been deleted while the load suspended. In that case nothing
        // is created and the pair is reported as not renderable.
        workingCopyEditor.takeIfExists()?.let {
          createDiffEditorEntity(pluginScope, pair, "working-copy-editor", it)
        }
      }
      return diffEditorEntity to (diffEditorEntity != null)
    }
  }
}

/**
 * Returns null for added files and for pairs that are not renderable. With a working-copy editor
 * it waits for that editor's VCS head. Without one, for example for a removed file, it reads the
 * file at the HEAD commit through git show.
 */
private suspend fun loadHeadCopy(
  pluginScope: PluginScope,
  repo: RepositoryEntity,
  pair: DiffPair,
  workingCopyEditor: DiffEditorEntity?,
  pairIsRenderable: Boolean,
): DiffEditorEntity? {
  return if (!(pair.status == GitFileStatus.Added) && pairIsRenderable) {
    if (workingCopyEditor != null) {
      // if get real workingCopyEditor, load vcsHead and create document
      withEntities(workingCopyEditor) {
        // Suspends until the closure yields a non-null value.
        val vcsHead = waitForNotNull(GitDocumentDiffLoadHeadCopyVcsHeadClosure2x1(workingCopyEditor))
        change(GitDocumentDiffLoadHeadCopyClosure2x1(vcsHead, pluginScope, pair))
      }
    }
    else {
      // if can't get real workingCopyEditor, show content from git show
      withGit(repo, "load ${pair.address} content from HEAD") { git ->
        val headHash = repo.head.commit()?.id ?: return@withGit null
        val strContent = git.show(repo, pair.address, headHash) ?: return@withGit null
        // The line ending is guessed from the raw git output and passed to the closure along with
        // the Text content.
        val lineEnding = guessOriginalLineEnding(strContent)
        val content = Text.fromString(strContent)
        change(GitDocumentDiffLoadHeadCopyClosure3x2x1(pluginScope, pair, content, lineEnding))
      }
    }
  }
  else {
    null
  }
}

/**
 * loadHeadCopy needs both results of loadWorkingCopyEditor, so the two loads run in sequence. All
 * results are then committed together in one change.
 */
suspend fun loadHeadDiffPair(pluginScope: PluginScope): Unit =
  (each(DiffPair)
    .filter(GitDocumentDiffLoadHeadDiffPairClosure2)
    .filter(GitDocumentDiffLoadHeadDiffPairClosure3)
    .mapNotNull(GitDocumentDiffLoadHeadDiffPairClosure4))
    .launchOnEach { (pair, status) ->
      val (workingCopyEditor, pairIsRenderable) = loadWorkingCopyEditor(pluginScope = pluginScope, pair = pair)
      val repo = status.repo
      val headCopyEditor = loadHeadCopy(pluginScope, repo, pair, workingCopyEditor, pairIsRenderable)
      change(GitDocumentDiffLoadHeadDiffPairClosure5x1(workingCopyEditor, headCopyEditor, pair, pairIsRenderable))
    }

/**
 * Every part of the state is derived from the right reader, so markup, interlines and widgets are
 * positioned in the new text rather than in oldText.
 */
private fun createDiffEditorMarkupState(diff: SideBySideDiff, oldText: Text, text: Text): DiffEditorMarkupState {
  val (leftReader, rightReader) = diff.readers(oldText, text)
  return DiffEditorMarkupState(
    markup = Intervals.fromIntervals(
      rightDiffMarkup(
        ourReader = rightReader,
        theirReader = leftReader,
        text = text
      ).asIterable()
    ),
    interlines = deletedAndEmptyInterlines(reader = rightReader),
    widgets = stageButtonGutterWidgets(reader = rightReader),
  )
}


/**
 * Returns every matching diff, which can be several. Callers such as the stripe provider decide
 * how to handle more than one.
 */
fun lookupDocumentDiff(document: DocumentEntity, diffType: DiffType): List<GitDocumentDiff> =
  entities(GitDocumentDiff.documentAttr, document).filter { it.diffType == diffType }

/**
 * Reuses an existing DocumentDiff, keeping its identity and its document reference. It overwrites
 * the local old-document copy and replaces the diff and operation. newDocument is only read when a
 * new entity is created.
 */
internal fun ChangeScope.changeOrCreateStagedDiff(
  existing: DocumentDiff?,
  oldDocument: DocumentEntity,
  newDocument: DocumentEntity,
  stagedDiff: SideBySideDiff,
  stagedOperation: Operation,
): DocumentDiff {
  return if (existing != null) {
    existing.oldDocument.mutate(this) {
      // The range 0 to charCount covers the whole current text. A 10-character copy, for instance,
      // is replaced entirely by oldDocument's text.
      it.replaceRange(
        TextRange(0, it.text.charCount),
        oldDocument.text.view().charSequence().toString()
      )
    }
    set(existing, DocumentDiff.diffAttr, stagedDiff)
    set(existing, DocumentDiff.diffOperationAttr, stagedOperation)
    existing
  }
  else {
    new(DocumentDiff) {
      set(DocumentComponentEntity.documentAttr, newDocument)
      set(DocumentDiff.oldDocumentAttr, createLocalDocument(
        text = oldDocument.text,
        location = oldDocument.location,
      ))
      set(DocumentDiff.diffAttr, stagedDiff)
      set(DocumentDiff.diffOperationAttr, stagedOperation)
    }.also {
      // The diff works on a local copy of oldDocument, and deleting the diff deletes that local
      // copy too.
      cascadeDelete(it, it.oldDocument)
    }
  }
}

/**
 * Compares the HEAD and staged diffs fragment by fragment. Mismatched counts throw through
 * require. A fragment whose type differs between the two is MODIFIED. When the types match, the
 * base texts of the edit ranges are compared. For example, if both sides have an ADDED fragment
 * whose head and staged text are both "foo", the result is UNCHANGED. If the texts are "foo" and
 * "bar", it is MODIFIED.
 */
private fun getHeadStagedFragmentsDiff(headReader: DiffFragmentReader,
                                       stagedReader: DiffFragmentReader,
                                       headText: Text,
                                       stagedText: Text): List<DiffFragmentType> {
  require(headReader.fragmentCounts() == stagedReader.fragmentCounts())
  return (0 until headReader.fragmentCounts()).map { fragmentIndex ->
    if (headReader.fragmentType(fragmentIndex) != stagedReader.fragmentType(fragmentIndex)) {
      DiffFragmentType.MODIFIED
    } else {
      val headFragmentText = headText.substring(headReader.editRange(fragmentIndex))
      val stagedFragmentText = stagedText.substring(stagedReader.editRange(fragmentIndex))
      if (headFragmentText == stagedFragmentText) {
        DiffFragmentType.UNCHANGED
      } else {
        DiffFragmentType.MODIFIED
      }
    }
  }
}

/**
 * Runs updateDiff on the documents this query selects, using DiffType.HEAD.
 */
suspend fun updateGitDocumentVsHeadDiff(pluginScope: PluginScope): Unit =
  each(DocumentEntity)
    .filter(GitDocumentDiffUpdateGitDocumentVsHeadDiffClosure2)
    .map(GitDocumentDiffUpdateGitDocumentVsHeadDiffClosure3)
    .updateDiff(pluginScope, DiffType.HEAD, GitDocumentDiffUpdateGitDocumentVsHeadDiffClosure4)

/**
 * Each launchOnEach coroutine handles one document. Timings are kept per document eid in a
 * ConcurrentHashMap, because coroutines for different documents can write to it at the same time.
 * Each call of updateDiff has its own map.
 */
internal suspend fun Query<Triple<DocumentEntity, DocumentEntity, DocumentEntity?>>.updateDiff(
  pluginScope: PluginScope,
  diffType: DiffType,
  postproc: context(ChangeScope) (GitDocumentDiff) -> Unit,
) {
  val diffTimePerDocument = ConcurrentHashMap<Int, Duration>()
  map(GitDocumentDiffUpdateDiffClosure2)
    .launchOnEach { (document, headDocument, stagedDocument, documentText, _, _, conflict) ->
      // Documents whose previous diff was slow are debounced before recomputing
      val lastDiffTime = diffTimePerDocument.getOrDefault(document.eid, Duration.ZERO)
      if (lastDiffTime > DEBOUNCE_THRESHOLD) {
        delay(DEBOUNCE_SLOW_DIFF_TIME)
      }

      // The timer starts after any debounce delay, so the recorded time covers the diff and the
      // wait for conflicts, but not the delay.
      val timer = TimeSource.Monotonic.markNow()

      // Conflict computation starts here and runs while the diffs below are computed. It is
      // awaited only after them.
      val conflictsDeferred = pluginScope.async(block = GitDocumentDiffUpdateDiffConflictsDeferredClosure3x1(conflict, documentText))
      val headText = headDocument.text
      // A missing or deleted staged document gives null. Then stagedOperation becomes
      // Operation.empty() and headStagedDiff stays null.
      val stagedText = stagedDocument.takeIfExists()?.text
      val (headDiff, stagedDiff) = ij3WayDiff(documentText, headText, stagedText)
      val headOperation = headDiff.toOperation(headText, documentText)
      val stagedOperation = stagedDiff?.let {
        it.toOperation(stagedText!!, documentText)
      } ?: Operation.empty()
      val headStagedDiff = stagedDiff?.let {
        // Both readers are taken from the left side, meaning the head and staged base texts, whose
        // fragment counts getHeadStagedFragmentsDiff requires to be equal.
        val headReader = headDiff.leftReader(headText)
        getHeadStagedFragmentsDiff(
          headReader = headReader,
          stagedReader = stagedDiff.leftReader(stagedText!!),
          headText = headText,
          stagedText = stagedText,
        )
      }
      val conflicts = conflictsDeferred.await()
      val diffTime = timer.elapsedNow()
      // The stored time decides whether the next run for this document is debounced.
      diffTimePerDocument[document.eid] = diffTime

      // Each conflict becomes one disabled range, from ours.start to theirs.end, keyed by its
      // position in the list. Two conflicts, for example, get keys 0 and 1.
      val disabledRangeIntervals = conflicts.map { TextRange(it.ours.start, it.theirs.end) }.let { rangeList ->
        rangeList.foldIndexed(DisabledRanges.empty()) { index, intervals, range ->
          intervals.add(index.toLong(), range)
        }
      }

      // This logs diffTime, the duration of the run just measured.
      GitDocumentDiffWorker.logger.trace { "$document: diff is computed in ${diffTime.inWholeMilliseconds} ms" }

      // Markup is built before the change, with head text as the old side and document text as the
      // new side.
      val markupState = createDiffEditorMarkupState(headDiff, headText, documentText)

      // All results and the diff-type-specific postproc are applied in one transaction.
      change(GitDocumentDiffUpdateDiffClosure3x2(document, conflicts, stagedDocument, headStagedDiff, diffType, headDiff,
                                                 headOperation, markupState, stagedDiff, stagedOperation, postproc,
                                                 disabledRangeIntervals, headDocument, documentText))
    }
}

/**
 * The amend counterpart of loadHeadDiffPair. The base content comes from HEAD~1, and a null result
 * from withGit becomes (null, null) for both content and line ending.
 */
suspend fun prepareAmendDiffPair(pluginScope: PluginScope) {
  each(DiffPair)
    .filter(GitDocumentDiffPrepareAmendDiffPairClosure2)
    .mapNotNull(GitDocumentDiffPrepareAmendDiffPairClosure3)
    .launchOnEach { (pair, repo) ->
      val (workingCopyEditor, pairIsRenderable) = loadWorkingCopyEditor(pluginScope = pluginScope, pair = pair)
      val (amendContent, amendLineEnding) = withGit(repo, "load ${pair.address} content from HEAD~1",
                                                    GitDocumentDiffPrepareAmendDiffPairClosure4x1(repo, pair))
                                            ?: (null to null)
      change(GitDocumentDiffPrepareAmendDiffPairClosure4x2(workingCopyEditor, pair, pairIsRenderable, amendContent,
                                                           pluginScope, amendLineEnding))
    }
}

/**
 * Runs the shared updateDiff engine over AmendDocument entities, using DiffType.AMEND.
 */
suspend fun updateAmendDocumentDiff(pluginScope: PluginScope): Unit =
  each(AmendDocument).map(GitDocumentDiffUpdateAmendDocumentDiffClosure2)
    .updateDiff(pluginScope, DiffType.AMEND, GitDocumentDiffUpdateAmendDocumentDiffClosure3)

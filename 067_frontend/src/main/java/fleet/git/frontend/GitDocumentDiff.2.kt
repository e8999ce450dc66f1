/*
 * Builds diff state between Git documents and their base versions. For head and amend diff pairs
 * it loads the working-copy editor and the base content, either through the working-copy editor's
 * head or from Git. It then records the results in one change. For live documents, updateDiff runs
 * a three-way diff of the document against its head or amend base and its optional staged copy. It
 * does this on each query match, computes conflicts alongside, and debounces documents whose
 * previous diff ran slowly. Every computed piece is then applied in a single change.
 */
package fleet.git.frontend

import andel.editor.replaceRange
import andel.editor.substring
import andel.intervals.Intervals
import andel.operation.Operation
import andel.text.LineEnding
import andel.text.Text
import andel.text.TextRange
import andel.text.charSequence

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.takeIfExists

import fleet.common.document.DocumentEntity
import fleet.common.document.getLocation
import fleet.common.document.guessOriginalLineEnding
import fleet.diff.common.DiffFragmentReader
import fleet.diff.common.DiffFragmentType
import fleet.diff.common.SideBySideDiff
import fleet.diff.common.ij3WayDiff
import fleet.diff.common.toOperation
import fleet.diff.frontend.DiffEditorEntity
import fleet.diff.frontend.DocumentDiff
import fleet.diff.frontend.createDiffEditorEntity
import fleet.diff.frontend.loadWorkingCopyEditor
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
import fleet.kernel.rete.map
import fleet.kernel.rete.mapNotNull
import fleet.kernel.rete.launchOnEach
import fleet.kernel.waitForNotNull
import fleet.kernel.withEntities
import fleet.util.singleOrNullOrThrow

import java.util.concurrent.ConcurrentHashMap

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.TimeSource
import kotlin.reflect.KClass

import kotlinx.coroutines.async
import kotlinx.coroutines.delay

/**
 * Diffs that took longer than this last time are treated as slow, as in updateDiff.
 */
private val DEBOUNCE_THRESHOLD = 50.milliseconds
private val DEBOUNCE_SLOW_DIFF_TIME = 300.milliseconds
private val DEBOUNCE_NORMAL_DIFF_TIME = 100.milliseconds

// The second value tells whether the pair can be rendered.
private suspend fun loadWorkingCopyEditor(pluginScope: PluginScope, pair: DiffPair): Pair<DiffEditorEntity?, Boolean> {
  // A removed file has no working copy to load, yet the pair can still be rendered.
  if (pair.status == GitFileStatus.Removed) {
    return Pair(null, true)
  }
  // A missing working-copy editor makes the pair unrenderable, and loadHeadCopy then skips it.
  val workingCopyEditor = loadWorkingCopyEditor(pair.address) ?: return null to false
  // The editor may be gone by the time the change runs, so a null result also marks the pair as
  // unrenderable.
  val diffEditorEntity = change { workingCopyEditor.takeIfExists()?.let { createDiffEditorEntity(this, pluginScope, pair, "working-copy-editor", it) } }
  return diffEditorEntity to (diffEditorEntity != null)
}

// Nothing is loaded for added files or pairs that cannot be rendered.
private suspend fun loadHeadCopy(
  pluginScope: PluginScope,
  repo: RepositoryEntity,
  pair: DiffPair,
  workingCopyEditor: DiffEditorEntity?,
  pairIsRenderable: Boolean,
): Pair<DiffEditorEntity?, LineEnding?> =
  if (pair.status != GitFileStatus.Added && pairIsRenderable) {
    if (workingCopyEditor != null) {
      withEntities(workingCopyEditor) {
        // Suspends until the working-copy editor exposes a head, then builds the head copy from it
        // in a change.
        val vcsHead = waitForNotNull(GitDocumentDiffLoadHeadCopyVcsHeadClosure2x1(workingCopyEditor))
        change(GitDocumentDiffLoadHeadCopyClosure2x1(vcsHead, pluginScope, pair))
      }
    }
    else {
      // Without an editor the head content comes straight from Git. A missing HEAD commit or file
      // content makes withGit yield null, which falls back to a pair of nulls.
      withGit(repo, "load ${pair.address} content from HEAD") { git ->
        val head = repo.head.commit()?.id ?: return@withGit null
        val content = git.show(repo, pair.address, head) ?: return@withGit null
        // The line ending is guessed before Text.fromString, so the result can carry the file's
        // original line ending.
        val lineEnding = guessOriginalLineEnding(content)
        val text = Text.fromString(content)
        change(GitDocumentDiffLoadHeadCopyClosure3x2x1(pluginScope, pair, text, lineEnding))
      } ?: (null to null)
    }
  }
  else {
    null to null
  }

/**
 * For each head diff pair that passes the filter and resolves to a status, runs a coroutine that
 * loads the working copy first. The head copy depends on that result, and both are stored together
 * in one change.
 */
suspend fun loadHeadDiffPair(pluginScope: PluginScope) {
  each<HeadDiffPair>().filter(GitDocumentDiffLoadHeadDiffPairClosure2).mapNotNull(GitDocumentDiffLoadHeadDiffPairClosure3).launchOnEach { (pair, status) ->
    val (workingCopyEditor, pairIsRenderable) = loadWorkingCopyEditor(pluginScope, pair)
    val (headCopyEditor, lineEnding) = loadHeadCopy(pluginScope, status.repo, pair, workingCopyEditor, pairIsRenderable)
    change(GitDocumentDiffLoadHeadDiffPairClosure4x1(workingCopyEditor, headCopyEditor, pair, pairIsRenderable, lineEnding))
  }
}

/**
 * Builds the markup for the new text: the highlight intervals come from both readers, while
 * interline and stage-button widgets come only from the right reader.
 */
private fun createDiffEditorMarkupState(
  diff: SideBySideDiff,
  oldText: Text,
  text: Text,
): DiffEditorMarkupState =
  diff.readers(oldText, text).let { (leftReader, rightReader) ->
    DiffEditorMarkupState(
      Intervals.fromIntervals(rightDiffMarkup(rightReader, leftReader, text).asIterable()),
      deletedAndEmptyInterlines(rightReader),
      stageButtonGutterWidgets(rightReader),
    )
  }

// Reuses the only diff of [diffClass] attached to [document] or creates one; [body] is told whether the diff is new.
private fun <D : GitDocumentDiff> ChangeScope.getOrCreateDocumentDiff(
  document: DocumentEntity,
  diffClass: KClass<D>,
  body: (D, isNew: Boolean) -> Unit,
): D =
  lookup(GitDocumentDiffGetOrCreateDocumentDiffExistingClosure, document).
      mapNotNull { if (diffClass.isInstance(it)) it as D else null }.
      singleOrNullOrThrow()?.also { diff -> body(diff, false) } ?:
  new(diffClass) {
    // The document is set before body runs, so body can rely on it. If more than one diff of the
    // class is attached, singleOrNullOrThrow throws instead of choosing one.
    this.document = document
    body(this, true)
  }


/**
 * On reuse only body runs, and the stored documents stay as they are. A new diff links straight to
 * oldDocument without copying it.
 */
internal fun ChangeScope.changeOrCreateHeadDiff(
  existing: DocumentDiff?,
  oldDocument: DocumentEntity,
  newDocument: DocumentEntity,
  body: (DocumentDiff) -> Unit,
): DocumentDiff = existing?.also(body) ?:
  new(DocumentDiff::class) {
    this.document = newDocument
    this.oldDocument = oldDocument
    // The argument order is the reverse of the staged variant, so here deleting oldDocument also
    // deletes the diff.
    cascadeDelete(oldDocument, this)
    body(this)
  }

private fun ChangeScope.changeOrCreateStagedDiff(
  existing: DocumentDiff?,
  oldDocument: DocumentEntity,
  newDocument: DocumentEntity,
  body: (DocumentDiff) -> Unit,
): DocumentDiff = existing?.also {
  // A reused staged diff keeps its own local document and overwrites its entire text with the
  // given document's current text before body runs.
  it.oldDocument.mutate(this) { replaceRange(TextRange(0, text.charCount), oldDocument.text.view().charSequence().toString()) }
  body(it)
} ?: new(DocumentDiff::class) {
  this.document = newDocument
  // A new diff gets a private copy of the old document's text, kept at the same location.
  this.oldDocument = createLocalDocument(
    oldDocument.text,
    path = getLocation(oldDocument),
  )
  // The staged diff works on a local copy of the given document, and deleting the diff deletes
  // that local copy too.
  cascadeDelete(this, this.oldDocument)
  body(this)
}

/**
 * Compares head and staged diffs fragment by fragment; both are diffs against the same document.
 */
private fun getHeadStagedFragmentsDiff(
  headReader: DiffFragmentReader,
  stagedReader: DiffFragmentReader,
  headText: Text,
  stagedText: Text,
): List<DiffFragmentType> {
  // Fragments are paired by index, so both readers must report the same count.
  require(headReader.fragmentCounts() == stagedReader.fragmentCounts())
  // Example: if fragment 2 has the same type in both diffs but its head range reads "a" and its
  // staged range reads "b", it is MODIFIED; identical type and text give UNCHANGED.
  return (0 until headReader.fragmentCounts()).map { index ->
    if (headReader.fragmentType(index) != stagedReader.fragmentType(index)) {
      DiffFragmentType.MODIFIED
    }
    else {
      val headRange = headReader.editRange(index)
      val stagedRange = stagedReader.editRange(index)
      if (headText.substring(headRange) != stagedText.substring(stagedRange)) {
        DiffFragmentType.MODIFIED
      }
      else {
        DiffFragmentType.UNCHANGED
      }
    }
  }
}

/**
 * Feeds each matching document, together with its head and staged documents, into updateDiff as a
 * head diff.
 */
suspend fun updateGitDocumentVsHeadDiff(pluginScope: PluginScope) {
  DocumentEntity.each().filter(GitDocumentDiffUpdateGitDocumentVsHeadDiffClosure2).map(GitDocumentDiffUpdateGitDocumentVsHeadDiffClosure3)
    .updateDiff(pluginScope, GitDocumentHeadDiff::class, GitDocumentDiffUpdateGitDocumentVsHeadDiffClosure4)
}

private suspend fun <D : GitDocumentDiff> Query<Triple<DocumentEntity, DocumentEntity, DocumentEntity>>.updateDiff(
  pluginScope: PluginScope,
  diffClass: KClass<D>,
  postproc: (ChangeScope, D) -> Unit,
) {
  // Last diff computation time per document; documents with slow diffs are debounced.
  val diffTimePerDocument = ConcurrentHashMap<Int, Duration>()
  // The map is shared by all coroutines launched here and is keyed by document entity id.
  map(GitDocumentDiffUpdateDiffClosure2).launchOnEach { (document, headDocument, stagedDocument, documentText, _, _, conflict) ->
    val previousDiffTime = diffTimePerDocument.getOrDefault(document.eid, Duration.ZERO)
    // Example: a last run of 80 ms is above the 50 ms threshold, so this waits 300 ms first; a run
    // of 40 ms starts at once.
    if (previousDiffTime > DEBOUNCE_THRESHOLD) {
      delay(DEBOUNCE_SLOW_DIFF_TIME)
    }
    // The timer starts after the debounce delay, so the recorded time covers only the computation.
    val timer = TimeSource.Monotonic.markNow()
    // Conflicts are computed in pluginScope while the diffs run below, and are awaited only after
    // the diffs finish.
    val conflictsDeferred = pluginScope.async(block = GitDocumentDiffUpdateDiffConflictsDeferredClosure3x1(conflict, documentText))
    val headText = headDocument.text
    val stagedText = stagedDocument.takeIfExists()?.text
    // With no existing staged document, stagedText is null. A null stagedDiff then gives an empty
    // staged operation and no head-versus-staged comparison.
    val (headDiff, stagedDiff) = ij3WayDiff(documentText, headText, stagedText)
    val headOperation = headDiff.toOperation(headText, documentText)
    val stagedOperation = stagedDiff?.toOperation(stagedText!!, documentText) ?: Operation.empty()
    val headStagedDiff = stagedDiff?.run {
      getHeadStagedFragmentsDiff(headDiff.leftReader(headText), leftReader(stagedText!!), headText, stagedText)
    }
    val conflicts = conflictsDeferred.await()
    // The recorded time includes waiting for conflicts, so slow conflict detection also triggers
    // the debounce next time.
    diffTimePerDocument[document.eid] = timer.elapsedNow()
    // Each conflict disables the range from the start of its ours part to the end of its theirs
    // part, keyed by the conflict's index.
    val disabledRanges = conflicts.map { TextRange(it.ours.start, it.theirs.end) }.foldIndexed(DisabledRanges.empty()) { partIndex, acc, v -> acc.add(
      partIndex, v) }
    GitDocumentDiffWorker.logger.trace {
      "${document}: diff is computed in ${timer.elapsedNow().inWholeMilliseconds} ms"
    }
    val markupState = createDiffEditorMarkupState(headDiff, headText, documentText)
    // Every result is written in one change, so the diff entity never sees part of an update.
    change(
      GitDocumentDiffUpdateDiffClosure3x2(document, diffClass, postproc, headDocument, stagedDocument, headStagedDiff,
                                          markupState, conflicts, headDiff, headOperation, stagedDiff, stagedOperation,
                                          disabledRanges))
  }
}

/**
 * For each amend pair that resolves to a repository, loads the working copy and the file's content
 * at HEAD~1, then stores both in one change.
 */
suspend fun prepareAmendDiffPair(pluginScope: PluginScope) {
  each<AmendDiffPair>().mapNotNull(GitDocumentDiffPrepareAmendDiffPairClosure2).launchOnEach { (pair, repo) ->
    val (workingCopyEditor, pairIsRenderable) = loadWorkingCopyEditor(pluginScope, pair)
    val (amendContent, amendLineEnding) =
      withGit(
        repo, "load ${pair.address} content from HEAD~1", GitDocumentDiffPrepareAmendDiffPairClosure3x1(repo, pair)) ?: (null to null)
    change(
      GitDocumentDiffPrepareAmendDiffPairClosure3x2(workingCopyEditor, pair, pairIsRenderable, amendContent,
                                                    amendLineEnding, pluginScope))
  }
}

/**
 * Runs the same diff pipeline for amend documents, with their HEAD~1 content as the base.
 */
suspend fun updateAmendDocumentDiff(pluginScope: PluginScope) {
  AmendDocument.each().map(GitDocumentDiffUpdateAmendDocumentDiffClosure2)
    .updateDiff(pluginScope, GitDocumentAmendDiff::class, GitDocumentDiffUpdateAmendDocumentDiffClosure3)
}

/*
 * Runs a three-way git merge-conflict view. It builds left, result and right editors over a
 * conflict diff entity, colours each conflicting fragment, and puts per-fragment apply buttons on
 * the side editors. Base-diff fragment indices key the stored metadata and the resolved set. The
 * result diff, a three-side diff with the result text in its BASE position, drives the editor
 * readers, and intersect pairs the two index spaces. Every resolve path goes through
 * resolveFragments, which turns each chosen side into a FragmentResolution.
 * applyFragmentResolutions then edits the result document in one asynchronous change, may show the
 * mark-resolved popup and navigates to the next unresolved fragment.
 */
package fleet.git.frontend

import andel.text.substring
import andel.text.Text
import andel.text.TextFragmentCharSequence
import andel.text.charSequence
import andel.text.line
import andel.text.textLine
import andel.undo.UndoOperationType
import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.Change
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.api.exitCode
import fleet.common.document.DocumentComponentEntity
import fleet.common.undo.registerUndoOperation
import fleet.compose.theme.theme
import fleet.diff.common.DiffFragmentReader
import fleet.diff.common.ThreeSideDiff
import fleet.diff.common.ThreeSideDiffFragment
import fleet.diff.common.ThreeSideDiffSide
import fleet.diff.common.buildThreeSideDiff
import fleet.diff.common.ijDiff
import fleet.diff.common.threeSideDiffReader
import fleet.diff.common.toOperation
import fleet.diff.common.tryResolveConflict
import fleet.diff.frontend.ApplyWidget
import fleet.diff.frontend.ApplyWidgetIconButton
import fleet.diff.frontend.DiffSideEditor
import fleet.diff.frontend.DiffSideEditorMarkup
import fleet.diff.frontend.DiffSideEditorWithReader
import fleet.diff.frontend.DocumentDiff
import fleet.diff.frontend.MarkupColors
import fleet.diff.frontend.applyMarkup
import fleet.diff.frontend.assoc
import fleet.diff.frontend.diffEditor
import fleet.diff.frontend.diffFragmentInterline
import fleet.diff.frontend.editorForDiff
import fleet.diff.frontend.fragmentMarkup
import fleet.diff.frontend.gutterWidgetInterval
import fleet.frontend.editor.mutateNoCommand
import fleet.frontend.editor.navigate
import fleet.frontend.icons.IconKeys
import fleet.git.common.GitBinary
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.map
import fleet.kernel.transactor
import fleet.kernel.withEntities
import fleet.rpc.client.durable
import kotlinx.coroutines.Deferred
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.model.editorScheme

/**
 * Undo operation type, version 1; registerUndoResolveOperation registers the resolve undo handler
 * under this id.
 */
val UndoResolveOperationId = UndoOperationType("fleet.git.frontend.UndoResolveOperation", 1)

/**
 * Identity string built from the conflict's sides via toString, so diff entities whose sides print
 * alike share an id.
 */
internal val GitConflictDiffEntity.id: String get() = conflict.sides.toString()

/**
 * Looks up the conflict entity indexed by this address; null when none is stored for it.
 */
val FileAddress.conflict: ConflictEntity? get() = entity(ConflictEntity.addressAttr, this)

/**
 * Compares counts only: with 3 base fragments, any 3 entries in resolvedFragments make this true.
 */
internal val GitConflictDiffEntity.allFragmentsAreResolved get() = baseDiff.fragments.size == resolvedFragments.size

// The single diff component attached to the result document, if any; more than one is an error.
internal val GitConflictDiffEntity.baseResultDiff: DocumentDiff?
  get() {
    val diffs = entities(DocumentComponentEntity.documentAttr, resultEditor.editor.document).filterIsInstance<DocumentDiff>()
    // The message reads diffs[0] and diffs[1] only when the check fails, and at least two elements
    // exist then.
    require(diffs.size <= 1) { "Collection contains more than one matching element: ${diffs[0]}, ${diffs[1]}" }
    return diffs.firstOrNull()
  }


/**
 * Runs GitConflictMarkFilesResolvedClosure2 over the list inside a withEntities block that covers
 * every given file status.
 */
suspend fun markFilesResolved(files: List<FileStatusEntity>) {
  withEntities(*files.toTypedArray(), body = GitConflictMarkFilesResolvedClosure2(files))
}

suspend fun GitConflictDiffEntity.markAsResolved() {
  // Throws IllegalArgumentException when no file status shares the conflict's address.
  val status = requireNotNull(entity(FileStatusEntity.addressAttr, conflict.address))
  markFilesResolved(listOf(status))
}


/**
 * Loads the conflict's blobs through a git session on its repository, inside a durable block; the
 * closure receives the conflict and the plugin scope.
 */
suspend fun createConflictDiffEntity(pluginScope: PluginScope, conflict: ConflictEntity) {
  durable {
    withGit(conflict.repository, "load conflict blobs", GitConflictCreateConflictDiffEntityClosure2x1(conflict, pluginScope))
  }
}

@Composable
fun ElnoviaContext.makeConflictPatchEntry(
  pluginScope: PluginScope,
  conflictDiff: GitConflictDiffEntity,
): Triple<DiffSideEditor, DiffSideEditor, DiffSideEditor> {
  // All three readers read the same result diff; the result document plays the BASE side, because
  // that diff puts the result text in the middle position.
  val leftEwr = DiffSideEditorWithReader(
    editor = editorForDiff(pluginScope, conflictDiff.leftEditor, theme),
    reader = threeSideDiffReader(conflictDiff.resultDiff, conflictDiff.leftEditor.document.text, ThreeSideDiffSide.LEFT),
  )
  val resultEwr = DiffSideEditorWithReader(
    editor = editorForDiff(pluginScope, conflictDiff.resultEditor, theme).let {
      // Only the result editor gets a gutter extender, built from the base-result diff, which is
      // null when no diff component is attached.
      it.copy(gutterExtender = makeGutterExtenderProviderForDiff(conflictDiff.baseResultDiff))
    },
    reader = threeSideDiffReader(conflictDiff.resultDiff, conflictDiff.resultEditor.document.text, ThreeSideDiffSide.BASE),
  )
  val rightEwr = DiffSideEditorWithReader(
    editor = editorForDiff(pluginScope, conflictDiff.rightEditor, theme),
    reader = threeSideDiffReader(conflictDiff.resultDiff, conflictDiff.rightEditor.document.text, ThreeSideDiffSide.RIGHT),
  )

  // Markup is built from all three editor/reader pairs before any diffEditor exists, since each
  // fragment is drawn against the other sides' readers.
  val (leftMarkup, resultMarkup, rightMarkup) = makeConflictMarkup(conflictDiff, leftEwr, resultEwr, rightEwr)
  // Each diffEditor gets the other two pairs as peers, in left/result/right order with itself left
  // out.
  val leftEditor = diffEditor(leftEwr, listOf(resultEwr, rightEwr), selectChange = false, readOnlyByDefault = true).applyMarkup(leftMarkup)
  val rightEditor = diffEditor(rightEwr, listOf(leftEwr, resultEwr), selectChange = false, readOnlyByDefault = true).applyMarkup(rightMarkup)
  // Left and right default to read-only. Only the result editor stays editable.
  val resultEditor = diffEditor(resultEwr, listOf(leftEwr, rightEwr), selectChange = false, readOnlyByDefault = false).applyMarkup(resultMarkup)

  // assoc links each editor to the other two; the triple is ordered left, result, right, matching
  // the return type.
  return Triple(
    leftEditor.assoc(listOf(resultEditor, rightEditor)),
    resultEditor.assoc(listOf(leftEditor, rightEditor)),
    rightEditor.assoc(listOf(leftEditor, resultEditor)),
  )
}

suspend fun updateConflictBaseResultDiff() {
  // Runs the body once for each conflict diff entity, with the tuple the mapping closure yields:
  // the entity, a text and the current result text.
  each(GitConflictDiffEntity).map(GitConflictUpdateConflictBaseResultDiffClosure2).launchOnEach { (conflictDiff, text, resultText) ->
    val baseResultDiff = ijDiff(text, resultText)
    // The line diff from text to the result text is turned into an operation between those two
    // texts.
    val diffOperation = baseResultDiff.toOperation(text, resultText)
    // Rebuilds the three-side diff with the result text in the BASE position, the layout that the
    // readers in makeConflictPatchEntry use.
    val resultConflictDiff = buildThreeSideDiff(conflictDiff.leftEditor.document.text, resultText, conflictDiff.rightEditor.document.text)
    val resultDocument = conflictDiff.resultEditor.document
    // Every computed value goes into a single change, so the diff, the operation and the new
    // three-side diff are handed over together.
    change(GitConflictUpdateConflictBaseResultDiffClosure3x1(conflictDiff, resultConflictDiff, resultDocument, baseResultDiff, diffOperation,
                                                       resultText))
  }
}

suspend fun applySideAndMarkResolved(pluginScope: PluginScope, conflictDiff: GitConflictDiffEntity, side: ThreeSideDiffSide) {
  // Maps every base fragment index to the one side, resolved ones included; for example, 4
  // fragments and LEFT give {0:LEFT, 1:LEFT, 2:LEFT, 3:LEFT}.
  val sides = conflictDiff.baseDiff.fragments.indices.associateWith { side }
  // Waits for the edit's change before marking the file resolved, and suppresses the popup because
  // the file is marked right after.
  resolveFragments(pluginScope, conflictDiff, sides, createPopupIfAllResolved = false).await()
  conflictDiff.markAsResolved()
}

fun mergeSimpleChanges(pluginScope: PluginScope, conflictDiff: GitConflictDiffEntity, side: ThreeSideDiffSide) {
  // Keeps unresolved fragments only: with side BASE every one qualifies, otherwise only those
  // whose metadata side equals the given side.
  val fragmentSides = conflictDiff.baseDiff.fragments.indices
    .filter { base ->
      val meta = conflictDiff.fragmentsMeta[base]
      base !in conflictDiff.resolvedFragments &&
      (side == ThreeSideDiffSide.BASE || meta.diffSide == side)
    }
    .associateWith {
      val meta = conflictDiff.fragmentsMeta[it]

      // A both-sides fragment whose left and right texts match is taken from LEFT. Any other keeps
      // its metadata side, so a BASE entry asks resolveFragments for an automatic merge, and the
      // fragment is dropped if that fails.
      if (meta.diffSide == ThreeSideDiffSide.BASE && meta.leftEqRight) ThreeSideDiffSide.LEFT
      else meta.diffSide
    }

  // The returned Deferred is not awaited, so this function returns before the edit is applied.
  resolveFragments(pluginScope, conflictDiff, fragmentSides)
}


private fun resolveFragments(
  pluginScope: PluginScope,
  conflictDiff: GitConflictDiffEntity,
  fragmentSides: Map<Int, ThreeSideDiffSide>,
  createPopupIfAllResolved: Boolean = true,
  navigateToFirstUnresolved: Boolean = true,
): Deferred<Change> {
  // Only requested base fragments that overlap a result fragment become resolutions; requested
  // indices with no overlap are skipped silently.
  val fragments = intersect(conflictDiff.baseDiff, conflictDiff.resultDiff)
    .filter { (base, _) -> base in fragmentSides }.mapNotNull { (base, result) ->
      val side = fragmentSides[base]!!
      val resultFragment = conflictDiff.resultDiff.fragments[result]
      when (side) {
        ThreeSideDiffSide.BASE -> {
          // Tries an automatic three-way merge of this fragment's left, result-as-base and right
          // text; null leaves the fragment unresolved.
          val resolved = tryResolveConflict(
            sideText(resultFragment, ThreeSideDiffSide.LEFT, conflictDiff.leftEditor.document.text),
            sideText(resultFragment, ThreeSideDiffSide.BASE, conflictDiff.resultEditor.document.text),
            sideText(resultFragment, ThreeSideDiffSide.RIGHT, conflictDiff.rightEditor.document.text)
          )?.let {
            // A trailing empty line from a final newline is not counted: "a\nb\n" splits into
            // ["a","b",""] and counts 2, "a\nb" also counts 2, and "" counts 0.
            it to it.lineSequence().toList().let { lines ->
              if (lines.isNotEmpty() && lines.last().isEmpty()) lines.size - 1 else lines.size
            }
          }
          if (resolved != null) {
            // Carries the result fragment index to replace, the new text, its line count and the
            // base fragment index.
            FragmentResolution(result,
                               resolved.first.toString(),
                               resolved.second,
                               base)
          }
          else {
            null
          }
        }
        ThreeSideDiffSide.LEFT -> {
          // Takes the left text over the fragment's left edit range as it is, with the line count
          // the fragment holds for the left side; RIGHT below mirrors this.
          val left = conflictDiff.leftEditor.document.text
          FragmentResolution(
            result,
            left.substring(resultFragment.editRange(ThreeSideDiffSide.LEFT, left)),
            resultFragment.linesCount(ThreeSideDiffSide.LEFT),
            base
          )
        }
        ThreeSideDiffSide.RIGHT -> {
          val right = conflictDiff.rightEditor.document.text
          FragmentResolution(
            result,
            right.substring(resultFragment.editRange(ThreeSideDiffSide.RIGHT, right)),
            resultFragment.linesCount(ThreeSideDiffSide.RIGHT),
            base
          )
        }
      }
    }

  // Both flags keep their default of true unless the caller passed otherwise.
  return applyFragmentResolutions(pluginScope, conflictDiff, fragments, createPopupIfAllResolved, navigateToFirstUnresolved)
}

private fun applyFragmentResolutions(
  pluginScope: PluginScope,
  conflictDiff: GitConflictDiffEntity,
  fragmentResolutions: List<FragmentResolution>,
  createPopupIfAllResolved: Boolean = true,
  navigateToFirstUnresolved: Boolean = true,
): Deferred<Change> = pluginScope.coroutineContext.transactor.changeAsync {
  // The plugin scope's own changeAsync gives the block's value; its transactor's form for a block of
  // no value gives the committed change, which this function returns.
  // The entity may have been retracted before this asynchronous change runs, in which case nothing
  // is applied.
  if (conflictDiff.exists()) {
    // The closure edits the result editor, given the resolutions, the entity and this change
    // scope.
    conflictDiff.resultEditor.editor.mutateNoCommand(this, GitConflictApplyFragmentResolutionsClosure1x1(fragmentResolutions, conflictDiff, this))
    // Checked after the edit and within the same change.
    if (conflictDiff.allFragmentsAreResolved && createPopupIfAllResolved) {
      createMarkResolvedPopup(conflictDiff)
    }
    if (navigateToFirstUnresolved && !conflictDiff.allFragmentsAreResolved) {
      // Picks the first base fragment, in index order, that is not resolved; its BASE start line
      // becomes a character offset in the result document to navigate to.
      conflictDiff.baseDiff.fragments.filterIndexed() { index, _ -> index !in conflictDiff.resolvedFragments }.firstOrNull()?.let { stillUnresolved ->
        conflictDiff.resultEditor.editor.navigate(
          this,
          startOffset = conflictDiff.resultEditor.document.text.view().textLine(stillUnresolved.startLine(ThreeSideDiffSide.BASE).line).fromChar
        )
      }
    }
  }
}

fun ContributionScope.registerUndoResolveOperation(pluginScope: PluginScope) {
  // Registers UndoResolveOperation under its id, with the ResolveOperationData serializer for its
  // payload.
  registerUndoOperation(UndoResolveOperationId, UndoResolveOperation(pluginScope), ResolveOperationData.serializer())
}

private fun fragmentText(reader: DiffFragmentReader, text: Text, index: Int): TextFragmentCharSequence {
  // Takes the reader's edit range for the fragment index and returns a char-sequence view over
  // that span of the text.
  val range = reader.editRange(index)
  return text.view().charSequence(range.start, range.end)
}

private fun sideText(fragment: ThreeSideDiffFragment, side: ThreeSideDiffSide, text: Text): CharSequence {
  // Like fragmentText, but reads the range from a fragment and a side instead of a reader.
  val range = fragment.editRange(side, text)
  return text.view().charSequence(range.start, range.end)
}

/**
 * Runs git show with the blob in the repository's worktree; a non-zero exit gives null, otherwise
 * stdout becomes a Text.
 */
internal suspend fun GitBinary.showBlob(repository: RepositoryEntity, blob: String): Text? =
  exec("show", listOf(blob), repository.worktree).takeIf { status ->
    status.exitStatus.exitCode == 0
  }?.let { status -> Text.fromString(status.stdout) }

internal fun makeFragmentsMarkupMeta(
  diff: ThreeSideDiff,
  leftText: Text,
  baseText: Text,
  rightText: Text,
): List<GitConflictFragmentMeta> {
  val leftReader = threeSideDiffReader(diff, leftText, ThreeSideDiffSide.LEFT)
  val baseReader = threeSideDiffReader(diff, baseText, ThreeSideDiffSide.BASE)
  val rightReader = threeSideDiffReader(diff, rightText, ThreeSideDiffSide.RIGHT)

  // Makes one entry per fragment, in order, so list indices line up with the diff's fragment
  // indices.
  return List(diff.fragments.size) { index ->
    val leftFragmentText = fragmentText(leftReader, leftText, index)
    val baseFragmentText = fragmentText(baseReader, baseText, index)
    val rightFragmentText = fragmentText(rightReader, rightText, index)

    // A side has a diff when its fragment text differs character by character from the base
    // fragment text.
    val hasLeftDiff = !baseFragmentText.contentEquals(leftFragmentText)
    val hasRightDiff = !baseFragmentText.contentEquals(rightFragmentText)
    val leftEqRight = leftFragmentText.contentEquals(rightFragmentText)
    // The order of cases matters. A conflict where both sides changed differently comes first,
    // then an empty base means added, an empty left or right means deleted, and anything else is
    // modified. For example, an empty base with left "x" and right "y" is a conflict, while left =
    // right = "x" is an addition.
    val (notOnlyOurColor, notOnlyOurColorResolved) =
      when {
        hasLeftDiff && hasRightDiff && !leftEqRight ->
          editorScheme.diffConflict to editorScheme.diffConflictResolved
        baseReader.lineCount(index) == 0 ->
          editorScheme.diffAddedWithBorder to editorScheme.diffAddedResolved
        rightReader.lineCount(index) == 0 || leftReader.lineCount(index) == 0 ->
          editorScheme.diffDeletedWithBorder to editorScheme.diffDeletedResolved
        else ->
          editorScheme.diffModified to editorScheme.diffModifiedResolved
      }

    // Colours for the only-our case: added when the base fragment has no lines, deleted otherwise.
    val (onlyOurColor, onlyOurColorResolved) =
      if (baseReader.lineCount(index) == 0) {
        editorScheme.diffAddedWithBorder to editorScheme.diffAddedResolved
      }
      else {
        editorScheme.diffDeletedWithBorder to editorScheme.diffDeletedResolved
      }

    val colors = MarkupColors(
      onlyOurColor,
      notOnlyOurColor,
      editorScheme.diffAddedWord,
      editorScheme.diffDeletedEmpty,
      editorScheme.diffModifiedWord
    )
    // Replaces only the first two colours with their resolved variants; the word and empty colours
    // stay as in colors.
    val resolvedColors = colors.copy(onlyOurColorResolved, notOnlyOurColorResolved)

    // Names the side that alone changed: LEFT if only left differs from base, RIGHT if only right;
    // both sides or neither gives BASE.
    val markupSide = if (hasLeftDiff && !hasRightDiff) ThreeSideDiffSide.LEFT
    else if (hasRightDiff && !hasLeftDiff) ThreeSideDiffSide.RIGHT
    else ThreeSideDiffSide.BASE

    // autoResolvable holds when one side alone changed, when both sides made the same change, or
    // when the text merge succeeds; the merge runs only if the first two tests fail.
    GitConflictFragmentMeta(
      colors = colors,
      resolvedColors = resolvedColors,
      diffSide = markupSide,
      leftEqRight = leftEqRight,
      autoResolvable = markupSide != ThreeSideDiffSide.BASE ||
                       leftEqRight ||
                       tryResolveConflict(leftFragmentText, baseFragmentText, rightFragmentText) != null
    )
  }
}

private fun makeFragmentMarkup(our: DiffSideEditorWithReader,
                               theirs: List<DiffSideEditorWithReader>,
                               index: Int,
                               markupColors: MarkupColors,
                               resolveChunkWidget: ApplyWidget? = null): DiffSideEditorMarkup {
  // A new markup is filled in one of two ways, depending on whether our side of the fragment has
  // lines.
  val result = DiffSideEditorMarkup()
  // With lines on our side the fragment gets range markup plus an optional gutter apply widget;
  // with zero lines it gets an interline instead.
  if (our.reader.lineCount(index) > 0) {
    result.markup = result.markup.addIntervals(fragmentMarkup(our.reader,
                                                              theirs.map { it.reader },
                                                              index,
                                                              our.editor.data.text,
                                                              markupColors))
    if (resolveChunkWidget != null) {
      val w = gutterWidgetInterval(our.reader, index, our.editor.data.text,
                                   resolveChunkWidget)
      result.gutterWidgets = result.gutterWidgets.addIntervals(listOf(w))
    }
  }
  else {
    // The interline uses the not-only-our colour and, when a widget is given, shows an icon button
    // for it in place of a gutter widget.
    result.interlines = result.interlines.addIntervals(listOf(diffFragmentInterline(our.reader,
                                                                                    theirs.map { it.reader },
                                                                                    theirs.map { it.editor.data.linesLayout },
                                                                                    index,
                                                                                    our.editor.data.text,
                                                                                    markupColors.notOnlyOurFragment,
                                                                                    buttonContent = resolveChunkWidget?.let { widget ->
                                                                                      {
                                                                                        ApplyWidgetIconButton(
                                                                                          widget)
                                                                                      }
                                                                                    }
    )))
  }
  return result
}

/**
 * Gives no widget for an already resolved fragment; otherwise the button resolves just this
 * fragment to the side without navigating, and the popup may still appear if this fragment was the
 * last one.
 */
private fun makeResolveChunkWidget(
  conflictDiff: GitConflictDiffEntity,
  chunkIndex: Int,
  side: ThreeSideDiffSide,
  icon: ThemeKey<String>,
) = if (chunkIndex in conflictDiff.resolvedFragments) null
else ApplyWidget(icon, apply = { pluginScope -> resolveFragments(pluginScope, conflictDiff, mapOf(chunkIndex to side), navigateToFirstUnresolved = false) })

private fun makeConflictMarkup(
  conflictDiff: GitConflictDiffEntity,
  leftEwr: DiffSideEditorWithReader,
  resultEwr: DiffSideEditorWithReader,
  rightEwr: DiffSideEditorWithReader,
): Triple<DiffSideEditorMarkup, DiffSideEditorMarkup, DiffSideEditorMarkup> {
  var leftMarkup = DiffSideEditorMarkup()
  var resultMarkup = DiffSideEditorMarkup()
  var rightMarkup = DiffSideEditorMarkup()

  // Markup is placed by result fragment index, since the readers walk the result diff, while
  // metadata, colours and resolved state use the base index.
  intersect(conflictDiff.baseDiff, conflictDiff.resultDiff).forEach { (baseFragmentIndex, resultFragmentIndex) ->
    val meta = conflictDiff.fragmentsMeta[baseFragmentIndex]
    // Resolved fragments switch to their resolved colour set.
    val colors = if (baseFragmentIndex in conflictDiff.resolvedFragments) meta.resolvedColors
    else meta.colors

    // The result editor marks every overlapping fragment, drawn against the left and right
    // readers.
    resultMarkup = resultMarkup.append(makeFragmentMarkup(resultEwr,
                                                          listOf(leftEwr, rightEwr),
                                                          resultFragmentIndex,
                                                          colors))

    // The left editor marks a fragment that only left changed or that both changed, and gets no
    // markup for an only-right change; the right branch below mirrors this.
    if (meta.diffSide == ThreeSideDiffSide.LEFT || meta.diffSide == ThreeSideDiffSide.BASE) {
      val widget = makeResolveChunkWidget(conflictDiff, baseFragmentIndex, ThreeSideDiffSide.LEFT, IconKeys.Vcs.applyLeft)
      leftMarkup = leftMarkup.append(makeFragmentMarkup(leftEwr,
                                                        listOf(resultEwr, rightEwr),
                                                        resultFragmentIndex,
                                                        colors,
                                                        widget))
    }

    if (meta.diffSide == ThreeSideDiffSide.RIGHT || meta.diffSide == ThreeSideDiffSide.BASE) {
      val widget = makeResolveChunkWidget(conflictDiff, baseFragmentIndex, ThreeSideDiffSide.RIGHT, IconKeys.Vcs.applyRight)
      rightMarkup = rightMarkup.append(makeFragmentMarkup(rightEwr,
                                                          listOf(leftEwr, resultEwr),
                                                          resultFragmentIndex,
                                                          colors,
                                                          widget))
    }
  }

  return Triple(leftMarkup, resultMarkup, rightMarkup)
}

// Pairs (base fragment index, result fragment index) whose left-side line ranges overlap.
private fun intersect(baseDiff: ThreeSideDiff,
                      resultDiff: ThreeSideDiff): List<Pair<Int, Int>> {
  var resultFragmentIndex = 0
  var baseFragmentIndex = 0
  val result = mutableListOf<Pair<Int, Int>>()
  // Two-pointer walk; its pairing relies on both fragment lists being in ascending left-line
  // order.
  while (resultFragmentIndex < resultDiff.fragments.size && baseFragmentIndex < baseDiff.fragments.size) {
    val resultFragment = resultDiff.fragments[resultFragmentIndex]
    // lastLine is one past the last left line: start 3 with 2 lines gives 5.
    val resultLastLine = resultFragment.startLine(ThreeSideDiffSide.LEFT) + resultFragment.linesCount(ThreeSideDiffSide.LEFT)
    val baseFrament = baseDiff.fragments[baseFragmentIndex]
    val baseLastLine = baseFrament.startLine(ThreeSideDiffSide.LEFT) + baseFrament.linesCount(ThreeSideDiffSide.LEFT)

    when {
      // The strict comparisons count touching ranges as overlapping: a result start of 5 against a
      // base at 3 with lastLine 5 is not greater, so the two pair.
      resultFragment.startLine(ThreeSideDiffSide.LEFT) > baseLastLine -> baseFragmentIndex += 1
      baseFrament.startLine(ThreeSideDiffSide.LEFT) > resultLastLine -> resultFragmentIndex += 1
      else -> {
        // After a match both indices advance, so each base and each result index appears at most
        // once, even when a fragment overlaps several on the other side.
        result.add(baseFragmentIndex to resultFragmentIndex)
        baseFragmentIndex += 1
        resultFragmentIndex += 1
      }
    }

  }
  return result
}

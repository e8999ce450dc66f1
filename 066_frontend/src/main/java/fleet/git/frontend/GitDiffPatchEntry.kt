/*
 * Builds the patch entries that show a git file change in a diff view, along with the gutter
 * widgets and interlines those entries use. buildGitDiffPatchEntry finds the DiffPair for the path
 * and diff kind. If the pair is missing it launches a one-time closure and returns null; once the
 * pair exists and is loaded, it builds an entry. The StageGutterWidget properties map one fragment
 * index to ranges in the head, staged and working-copy texts. Zero-width intervals that carry
 * fragment indices become gutter widgets and interlines, and getStageCheckboxesState gives each
 * head fragment a checkbox state.
 */
package fleet.git.frontend

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.intervals.IntervalsQuery
import andel.lines.GutterWidget
import andel.lines.Interline
import andel.lines.LineBasedHeight
import andel.text.Text
import andel.text.TextRange

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.takeIfExists

import fleet.api.FileAddress
import fleet.compose.theme.components.checkbox.CheckboxState
import fleet.compose.theme.launchOnce
import fleet.compose.theme.theme
import fleet.diff.common.DiffFragmentReader
import fleet.diff.common.DiffFragmentType
import fleet.diff.frontend.DiffFragmentInterline
import fleet.diff.frontend.PatchEntry
import fleet.diff.frontend.maybeEditorForDiff
import fleet.diff.frontend.patchEntry
import fleet.diff.frontend.path
import fleet.frontend.editor.EditorLayoutEntity
import fleet.git.protocol.GitFileStatus
import fleet.kernel.cascadeDelete
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.util.incrementAndGet
import fleet.util.singleOrNullOrThrow

import elnovia.ElnoviaContext
import elnovia.model.editorScheme
import elnovia.ui.components.editor.editorLineHeight

// Starts creating the diff pair when there is none yet; the entry is built once the pair is loaded.
@Composable
fun ElnoviaContext.buildGitDiffPatchEntry(
  pluginScope: PluginScope,
  delta: GitDelta,
  status: FileStatusEntity?,
  parent: Entity,
  settings: CommitSettings,
  amendState: GitAmendState?,
): PatchEntry? {
  val path = delta.path
  // The amend setting picks the AMEND pair instead of HEAD. Pairs are told apart by type, so one
  // address can hold both.
  val diffType = if (settings.amend) DiffType.AMEND else DiffType.HEAD
  val diffPair = lookupDiffPair(path, diffType) ?: run {
    // No entry yet; a later call gets one once a pair of this type exists and is loaded.
    launchOnce(GitDiffPatchEntryBuildGitDiffPatchEntryClosure(parent, status, amendState, settings, path, delta))
    return null
  }

  // Pairs that are still loading, and conflicted files, produce no entry.
  if (!diffPair.isLoaded || delta.status == GitFileStatus.Conflict) return null

  // takeIfExists gives null if the diff entity is gone, so the diff handed on below may be null.
  val diff = diffPair.diff.takeIfExists()
  val speculativeDocumentDiff = diff?.headDiff
  // With a file status, GitDiffPatchEntryBuilder makes the entry from the status and the editor
  // line height; without one, a plain patch entry is made. Either way renderable must be set on a
  // loaded pair, or the !! throws.
  return if (status != null) {
    val model = GitDiffPatchEntryBuilder(
      pluginScope,
      status,
      diffPair.diff,
      editorLineHeight()
    )
    model.build(
      left = maybeEditorForDiff(pluginScope, diffPair.headEditor, theme),
      right = maybeEditorForDiff(pluginScope, diffPair.workingCopyEditor, theme),
      diff = speculativeDocumentDiff?.diff,
      renderable = diffPair.renderable!!
    )
  }
  else patchEntry(
    pluginScope = pluginScope,
    baseEditor = diffPair.headEditor,
    modifiedEditor = diffPair.workingCopyEditor,
    diff = speculativeDocumentDiff?.diff,
    renderable = diffPair.renderable!!
  )
}

/**
 * Expects at most one pair for each address and diff type; a pair of another type at the same
 * address is ignored.
 */
fun lookupDiffPair(address: FileAddress, diffType: DiffType) = DiffPair.addressAttr.entities(address).singleOrNullOrThrow { diffPair ->
  diffPair.type == diffType
}

suspend fun createDiff(address: FileAddress, status: GitFileStatus, parents: Collection<Entity>, diffType: DiffType) {
  // The lookup and the insert run inside one change block, so a pair is created only when none of
  // this type is found.
  change {
    val existing = DiffPair.addressAttr
      .entities(address)
      .singleOrNull {
        it.type == diffType
      }
    if (existing == null) {
      val diffPair = DiffPair.new {
        it[DiffPair.addressAttr] = address
        // A new pair starts unloaded, so buildGitDiffPatchEntry returns null for it until isLoaded
        // becomes true.
        it[DiffPair.isLoadedAttr] = false
        it[DiffPair.statusAttr] = status
        it[DiffPair.typeAttr] = diffType
      }

      // Registers the pair with each parent through cascadeDelete.
      parents.forEach {
        cascadeDelete(it, diffPair)
      }
    }
  }
}

/**
 * fragmentIndex must be within fragmentsState, the list shared by all widgets of one entry.
 */
val StageGutterWidget.checkboxState: CheckboxState
  get() = fragmentsState[fragmentIndex]

val StageGutterWidget.stagedText: Text?
  get() = diff.stagedDiff?.oldDocument?.text

/**
 * Null when nothing is staged; otherwise the fragment's range on the left side of the staged diff.
 */
val StageGutterWidget.stagedRangeAsRight: TextRange?
  get() = diff.stagedDiff?.run {
    diff.leftReader(oldDocument.text).editRange(fragmentIndex)
  }

val StageGutterWidget.stagedRangeAsLeft: TextRange
  get() {
    val stagedDiff = diff.stagedDiff
    // Throws IllegalArgumentException when nothing is staged, so use it only when stagedText is
    // non-null.
    require(stagedDiff != null)
    return stagedDiff.diff.leftReader(stagedDiff.oldDocument.text).editRange(fragmentIndex)
  }

val StageGutterWidget.headText
  get() = diff.headDiff.oldDocument.text

/**
 * The same fragmentIndex is used in the head and staged diffs, which assumes their fragments line
 * up by index.
 */
val StageGutterWidget.headRange
  get() = diff.headDiff.diff.leftReader(diff.headDiff.oldDocument.text).editRange(fragmentIndex)

val StageGutterWidget.workingCopyText
  get() = diff.headDiff.document.text

val StageGutterWidget.headWorkingCopyRange
  get() = diff.headDiff.diff.rightReader(diff.headDiff.document.text).editRange(fragmentIndex)

val StageGutterWidget.stagedWorkingCopyRange: TextRange
  get() {
    val stagedDiff = diff.stagedDiff
    require(stagedDiff != null)
    return stagedDiff.diff.rightReader(stagedDiff.document.text).editRange(fragmentIndex)
  }

/**
 * Makes one zero-width interval at the start offset of each fragment that is not deleted, with the
 * fragment index as its data. For fragments [modified at 10, deleted, inserted at 40], this gives
 * intervals at 10 with data 0 and at 40 with data 2.
 */
fun stageButtonGutterWidgets(reader: DiffFragmentReader) = Intervals.droppingCollapsed<Long, Int>().fromIntervals(
  (0 until reader.fragmentCounts())
    .filter {
      reader.fragmentType(it) != DiffFragmentType.DELETED
    }
    .map { index ->
      val startOffset = reader.startOffset(index)
      Interval(
        id = EditorLayoutEntity.nextId.incrementAndGet(),
        from = startOffset,
        to = startOffset,
        greedyLeft = false,
        greedyRight = false,
        data = index
      )
    }
)

fun deletedAndEmptyInterlines(reader: DiffFragmentReader) = Intervals.droppingCollapsed<Long, Int>().fromIntervals(
  (0 until reader.fragmentCounts())
    .filter {
      // Deleted and unchanged fragments each get a zero-width interval at the start of their paint
      // range.
      reader.fragmentType(it) in setOf(DiffFragmentType.DELETED, DiffFragmentType.UNCHANGED)
    }
    .map { index ->
      val paintRange = reader.paintRange(index)
      Interval(
        id = EditorLayoutEntity.nextId.incrementAndGet(),
        from = paintRange.start,
        to = paintRange.start,
        greedyLeft = false,
        greedyRight = false,
        data = index
      )
    }
)

/**
 * Keeps each interval's position but takes a fresh id, and wraps its index in a StageGutterWidget
 * that shares the one checkbox list.
 */
internal fun convertToStageButtonGutterWidgets(
  widgets: Intervals<Long, Int>,
  status: FileStatusEntity,
  diff: GitDocumentDiff,
  checkboxesState: List<CheckboxState>
): IntervalsQuery<Long, GutterWidget> = Intervals.droppingCollapsed<Long, GutterWidget>().fromIntervals(
  widgets.asIterable().map { interval ->
    Interval(
      id = EditorLayoutEntity.nextId.incrementAndGet(),
      from = interval.from,
      to = interval.to,
      greedyLeft = false,
      greedyRight = false,
      data = StageGutterWidget(
        gitStatus = status,
        diff = diff,
        fragmentsState = checkboxesState,
        fragmentIndex = interval.data as Int
      )
    )
  }
)

internal fun convertToDeletedAndEmptyInterlines(
  pluginScope: PluginScope,
  interlines: Intervals<Long, Int>,
  status: FileStatusEntity,
  diff: GitDocumentDiff,
  emptyDiffInterlineHeight: LineBasedHeight,
  checkboxesState: List<CheckboxState>
): IntervalsQuery<Long, Interline> = diff.headDiff.diff.readers(diff.headDiff.oldDocument.text, diff.headDiff.document.text).let { (leftReader, rightReader) ->
  Intervals.droppingCollapsed<Long, Interline>().fromIntervals(
    interlines.asIterable().map { interline ->
      val index = interline.data as Int
      val binding = when {
        rightReader.startLine(index) > 0 -> Interline.Binding.BelowLine
        else -> Interline.Binding.AboveLine
      }

      Interval(
        id = EditorLayoutEntity.nextId.incrementAndGet(),
        from = interline.from,
        to = interline.to,
        greedyLeft = false,
        greedyRight = false,
        data = when (rightReader.fragmentType(index)) {
          // A deleted fragment's height grows with its left-side line count, 100 per line, so 3
          // deleted lines give 300. Unchanged fragments use the fixed emptyDiffInterlineHeight.
          DiffFragmentType.DELETED -> DiffFragmentInterline(
            height = LineBasedHeight(100L * leftReader.lineCount(index)),
            binding = binding,
            color = editorScheme.diffDeleted,
            gutterContent = GitDiffPatchEntryConvertToDeletedAndEmptyInterlinesDataClosure1x1(pluginScope, status, diff, checkboxesState, index)
          )
          else -> EmptyDiffInterline(
            height = emptyDiffInterlineHeight,
            binding = binding
          )
        }
      )
    }
  )
}

/**
 * Gives one state per head fragment, and a speculative state always wins. With nothing staged,
 * every fragment takes the file's state, except that Partial becomes Unchecked. Otherwise, a
 * fragment unchanged in the staged diff is Checked, one unchanged between head and staged is
 * Unchecked, and anything else is Partial.
 */
internal fun getStageCheckboxesState(status: FileStatusEntity?, diff: GitDocumentDiff) = run {
  val statusState = status.toCheckboxState()
  diff.headDiff.diff.size.let { size ->
    List(size) { fragmentIndex ->
      diff.speculativeFragmentsState[fragmentIndex] ?: if (diff.stagedDiff == null) {
        when (statusState) {
          CheckboxState.Partial -> CheckboxState.Unchecked
          else -> statusState
        }
      }
      else {
        // Both staged lookups use the head fragment index, which assumes they have at least as
        // many entries as the head diff.
        val stagedFragmentType = diff.stagedDiff!!.diff.fragmentType(fragmentIndex)
        val headStagedDiffType = diff.headStagedFragmentsDiff[fragmentIndex]
        if (stagedFragmentType == DiffFragmentType.UNCHANGED) CheckboxState.Checked
        else if (headStagedDiffType == DiffFragmentType.UNCHANGED) CheckboxState.Unchecked
        else CheckboxState.Partial
      }
    }
  }
}

/*
 * Builds, looks up and removes the markup that shows an added-lines diff fragment in the
 * right-hand editor. createAddedLinesMarkup runs inside a ChangeScope. It takes an id from the
 * shared EditorLayoutEntity.nextId counter, creates a diff modal, then attaches a new
 * AddedLinesMarkupEntity holding highlight intervals, an optional postline, gutter revert widget
 * and toolbar. findAddedLinesMarkup later finds that markup by testing its intervals against a
 * text range. removeAddedLinesMarkup deletes the modal, which the markup references with
 * CASCADE_DELETE_BY.
 */
package fleet.diff.frontend

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.text.TextRange
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.common.settings.querySettingsKey
import fleet.diff.common.DiffFragmentReader
import fleet.frontend.IslandsLayoutKey
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.icons.IconKeys
import fleet.util.incrementAndGet
import elnovia.model.editorScheme

/**
 * Returns the first added-lines markup on the editor whose intervals overlap the range, or null if
 * none does; toSet drops duplicate entities first, and the !! expects intervals to be set, as
 * createAddedLinesMarkup does.
 */
internal fun findAddedLinesMarkup(editor: EditorEntity, range: TextRange) = entities(
  EditorComponentEntity.editorAttr, editor)
  .filterIsInstance<AddedLinesMarkupEntity>()
  .toSet()
  .firstOrNull { it.intervals!!.query(range.start, range.end).any() }

internal fun ChangeScope.createAddedLinesMarkup(
  reader: DiffFragmentReader,
  fragmentIndex: Int,
  rightEditor: EditorEntity,
  closeable: Boolean,
  revertible: Boolean
): DiffModalEntity {
  // This one id keys the modal, the transparent edit-range interval, the postline, the gutter
  // widget and the revert chunk's toRangeId, so those pieces can be matched to each other.
  val id = incrementAndGet(EditorLayoutEntity.nextId)
  val diffModal = diffModal(editor = rightEditor,
                            id = id,
                            closeable = closeable,
                            revertible = revertible,
                            interlineIdToCleanup = null)

  val paintRange = reader.paintRange(fragmentIndex)

  // The highlight interval draws a second value from the same counter, so its id differs from id.
  val postLineIdGenerator = EditorLayoutEntity.nextId

  // The paint range is greedy on both sides, so it grows with edits at either edge, and gets the
  // bordered added colour; the edit range is non-greedy and transparent, and is the range the
  // revert chunk targets.
  val addedLinesIntervals = Intervals.fromIntervals(
    listOf(
      Interval(id = incrementAndGet(postLineIdGenerator),
               range = paintRange,
               greedyLeft = true,
               greedyRight = true,
               data = editorScheme.diffAddedWithBorder),
      Interval(id = id,
               range = reader.editRange(fragmentIndex),
               greedyLeft = false,
               greedyRight = false,
               data = editorScheme.transparent)))
  diffModal[DiffModalEntity.markupAttr] = new(AddedLinesMarkupEntity) {
    it[DocumentComponentEntity.documentAttr] = rightEditor.document
    it[EditorComponentEntity.editorAttr] = rightEditor
    it[AddedLinesMarkupEntity.diffModalAttr] = diffModal
    // Only closeable modals get a postline, spanning the paint range.
    it[DocumentMarkupEntity.postlinesAttr] = if (closeable)
      Intervals.fromSingle(id,
                           paintRange,
                           true,
                           true,
                           AddedLinesMarkupPostline(rightEditor, diffModal))
    else Intervals.empty()
    it[DocumentMarkupEntity.intervalsAttr] = addedLinesIntervals

    // A revert chunk is built only for revertible modals, with an empty source side and this
    // markup's edit range as target; its cleanup removes the modal.
    val revertChunk = when (revertible) {
      true -> inlineRevertChunk(fromIntervals = Intervals.empty<Long, Any>(),
                                fromRangeId = 0L,
                                fromDocument = rightEditor.document,
                                toIntervals = addedLinesIntervals,
                                toRangeId = id,
                                toEditor = rightEditor,
                                cleanup = { it.removeAddedLinesMarkup(diffModal) }
      )

      false -> null
    }
    // With islands layout off, the revert action becomes a gutter undo icon; with it on, the icon
    // is skipped and the chunk goes to an interline toolbar placed at the paint range start.
    val revertIcon = if (!querySettingsKey(IslandsLayoutKey.islandsEnabledKey) && revertChunk != null) RevertGutterWidget(
      revertChunk, IconKeys.undo) else null
    diffModal[DiffModalEntity.toolbarAttr] = if (querySettingsKey(IslandsLayoutKey.islandsEnabledKey)) { createDiffInterlineToolbar(rightEditor, paintRange.start, revertChunk) }
    else null

    // The gutter widget also needs closeable, so a revertible but non-closeable modal shows
    // neither icon nor postline.
    it[DocumentMarkupEntity.gutterWidgetsAttr] = if (closeable && revertIcon != null) Intervals.fromSingle(id,
                                                                                                          paintRange,
                                                                                                          true,
                                                                                                          true,
                                                                                                          revertIcon) else Intervals.empty()
    it[DocumentMarkupEntity.layerAttr] = -70
    it[DocumentMarkupEntity.debugNameAttr] = "Added Lines Markup"
  }
  return diffModal
}

/**
 * A null modal is ignored.
 */
internal fun ChangeScope.removeAddedLinesMarkup(diffModal: DiffModalEntity?) {
  diffModal?.let { delete(it) }
}

/*
 * Builds an inline diff editor. createInlineDiff compares the old and new document texts, stores
 * the result in a DocumentDiff entity and opens an editor on the new document cut into diff
 * slices. It then calls changeDiffAtOffset at the start of every fragment. changeDiffAtOffset and
 * changeDiffOnLine act as toggles: if markup or an interline already exists for the fragment, it
 * is removed; otherwise a DiffModalEntity is created. watchDiffModal runs a worker over every
 * DiffModalEntity.
 */
package fleet.diff.frontend

import andel.operation.Operation
import andel.text.line
import andel.text.textLines

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entityCasted
import com.jetbrains.rhizomedb.takeIfExists

import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.diff.common.DiffFragmentType
import fleet.diff.common.SideBySideDiff
import fleet.diff.common.buildDiffSlices
import fleet.diff.common.ijDiff
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.EditorModalityPlace
import fleet.frontend.editor.createEditor
import fleet.frontend.editor.layout
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach

/**
 * Context value passed to buildDiffSlices when slicing the new document for the inline editor.
 */
private const val InlineDiffContext = 1L

/**
 * Creates a DiffModalEntity for the editor. When closeable, the modal is registered in the editor layout
 * as an interline modal.
 **/
fun ChangeScope.diffModal(
  editor: EditorEntity,
  id: Long,
  closeable: Boolean,
  revertible: Boolean,
  interlineIdToCleanup: Long?,
): DiffModalEntity {
  return new(DiffModalEntity) {
    it.set(DiffModalEntity.editorAttr, editor)
    it.set(DiffModalEntity.closeableAttr, closeable)
    it.set(DiffModalEntity.revertibleAttr, revertible)
    it.set(DiffModalEntity.intervalIdAttr, id)
    it.set(DiffModalEntity.interlineIdToCleanupAttr, interlineIdToCleanup)
  }.also { diffModal ->
    if (closeable) {
      // Only closeable modals are registered; if the editor has no layout, nothing is registered
      // and the modal is still returned.
      editor.layout?.registerModalEntity(this, diffModal, EditorModalityPlace.Interline)
    }
  }
}

fun ChangeScope.changeDiffOnLine(
  documentDiff: DocumentDiff,
  rightEditor: EditorEntity,
  lineNumber: Int,
  closeable: Boolean,
  pluginScope: PluginScope,
  revertible: Boolean = true,
) {
  rightEditor.takeIfExists()?.let { existRightEditor ->
    val offset = existRightEditor.document.text.view().run {
      if (lineNumber < lineCount) lineStartOffset(lineNumber.line) else charCount
    }
    changeDiffAtOffset(pluginScope, documentDiff, existRightEditor, offset, closeable, revertible)
  }
}

/**
 * Finds the fragment that covers offset in the right text. Unchanged fragments and offsets outside
 * any fragment do nothing. Added fragments toggle added-lines markup, and every other type toggles
 * an interline that shows the old document.
 */
fun ChangeScope.changeDiffAtOffset(
  pluginScope: PluginScope,
  documentDiff: DocumentDiff,
  rightEditor: EditorEntity,
  offset: Long,
  closeable: Boolean,
  revertible: Boolean = true,
) {
  rightEditor.takeIfExists()?.let { existedRightEditor ->
    documentDiff.diff.fragmentAt(offset, rightEditor.document.text)?.let { fragmentIdx ->
      val diffModal = when (documentDiff.diff.fragmentType(fragmentIdx)) {
        DiffFragmentType.UNCHANGED -> null
        DiffFragmentType.ADDED -> processAddedLineMarkup(documentDiff.diff, fragmentIdx, rightEditor, closeable, revertible)
        else -> processDiffInterline(pluginScope, documentDiff.diff, fragmentIdx, documentDiff.oldDocument, rightEditor, closeable, revertible)
      }
      // Removal paths return null, so only a newly created modal is linked back to documentDiff.
      diffModal?.let { set(it, DiffModalEntity.diffAttr, documentDiff) }
    }
  }
}

fun findDiffInterline(editor: EditorEntity, lineOffset: Long): DiffInterline? {
  // The !! throws if no layout entity refers to this editor.
  val rightEditorLayout = entityCasted<EditorLayoutEntity>(EditorComponentEntity.editorAttr, editor)!!
  // A point query at lineOffset; it returns the first overlapping interline whose data is a
  // DiffInterline, or null.
  return rightEditorLayout.editorMarkup.interlines.query(lineOffset, lineOffset)
    .firstOrNull { it.data is DiffInterline }?.data as DiffInterline?
}

private fun ChangeScope.processAddedLineMarkup(
  diff: SideBySideDiff,
  fragmentIdx: Int,
  rightEditor: EditorEntity,
  closeable: Boolean,
  revertible: Boolean,
): DiffModalEntity? {
  with(diff.rightReader(rightEditor.document.text)) {
    // Existing markup is matched by the fragment's paint range. Finding it means the toggle
    // removes it and creates nothing.
    findAddedLinesMarkup(rightEditor, paintRange(fragmentIdx)).let { additionMarkup ->
      if (additionMarkup != null) {
        // takeIfExists guards against markup that has already been deleted; the modal found
        // through it is passed on for removal.
        removeAddedLinesMarkup(additionMarkup.takeIfExists()?.diffModal)
        return null
      }
      return createAddedLinesMarkup(
        this,
        fragmentIndex = fragmentIdx,
        rightEditor = rightEditor,
        closeable = closeable,
        revertible = revertible,
      )
    }
  }
}

private fun ChangeScope.processDiffInterline(
  pluginScope: PluginScope,
  diff: SideBySideDiff,
  fragmentIdx: Int,
  leftDocument: DocumentEntity,
  rightEditor: EditorEntity,
  closeable: Boolean,
  revertible: Boolean,
): DiffModalEntity? {
  // Interlines are keyed by the fragment's start offset in the right text, the same point that
  // findDiffInterline queries.
  val offset = diff.rightReader(rightEditor.document.text).startOffset(fragmentIdx)
  val diffInterline = findDiffInterline(rightEditor, offset)
  if (diffInterline != null) {
    delete(diffInterline.diffModal)
    return null
  }
  else {
    return createDiffInterline(
      pluginScope = pluginScope,
      diff = diff,
      fragmentIndex = fragmentIdx,
      leftDocument = leftDocument,
      rightEditor = rightEditor,
      closeable = closeable,
      revertible = revertible,
    )
  }
}

suspend fun createInlineDiff(
  oldDocument: DocumentEntity,
  newDocument: DocumentEntity,
  closeable: Boolean,
  pluginScope: PluginScope,
  scrollToMainCaret: Boolean = true,
): EditorEntity {
  val rightText = newDocument.text
  // The diff and slices are computed before the change block, so the transaction only creates
  // entities.
  val diff = ijDiff(oldDocument.text, rightText)
  val slices = buildDiffSlices(
    reader = diff.rightReader(rightText),
    text = rightText,
    textLines = rightText.view().textLines(),
    InlineDiffContext,
  )
  return change {
    val documentDiff = new(DocumentDiff) {
      it.set(DocumentComponentEntity.documentAttr, newDocument)
      it.set(DocumentDiff.oldDocumentAttr, oldDocument)
      it.set(DocumentDiff.diffAttr, diff)
      // The stored diff operation starts out empty.
      it.set(DocumentDiff.diffOperationAttr, Operation.empty())
    }
    val rightEditor = createEditor(newDocument, emptyList()).apply {
      layout!!.setSlices(slices)
      if (!scrollToMainCaret) {
        set(layout!!, EditorLayoutEntity.scrollCommandAttr, null)
      }
    }
    val reader = diff.rightReader(rightText)
    // Each fragment is toggled at its start offset with the default revertible = true. Unchanged
    // fragments produce no modal.
    for (i in 0 until diff.size) {
      changeDiffAtOffset(
        pluginScope = pluginScope,
        documentDiff = documentDiff,
        rightEditor = rightEditor,
        offset = reader.startOffset(i),
        closeable = closeable,
      )
    }
    rightEditor
  }
}

fun ContributionScope.watchDiffModal(pluginScope: PluginScope) {
  worker("update diff modal when diff updated") {
    // Each DiffModalEntity gets its own launched closure carrying pluginScope.
    each(DiffModalEntity).launchOnEach(InlineDiffWatchDiffModalClosure1x1(pluginScope))
  }
}

/*
 * Builds an inline side-by-side diff for one change fragment: an editor over the left document is
 * embedded as an interline inside the right editor, and both documents get highlight markup.
 * createDiffInterline computes each side's ranges from the SideBySideDiff, creates the left editor
 * and a modal entity, registers two DiffMarkup entities pointing at that modal, optionally wires a
 * revert chunk, and finally inserts the interline at the fragment start in the right editor's
 * layout. With the islands layout setting on, actions go into a popup toolbar anchored in the
 * document rather than a gutter widget. GitToolbarPopup renders that toolbar and binds its close
 * and revert actions.
 */
package fleet.diff.frontend

import andel.lines.Interline
import andel.lines.LineBasedHeight
import andel.text.TextRange
import fleet.common.document.EditorEntity
import andel.editor.CaretPosition
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lines.GutterWidget
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.createAnchor
import fleet.common.settings.querySettingsKey
import fleet.compose.foundation.contextActions
import fleet.compose.theme.defaultPopupModifier
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.ghostButtonStyle
import fleet.compose.theme.components.verticalSeparator
import fleet.compose.theme.components.modifiers.tooltip
import fleet.diff.common.DiffFragmentType
import fleet.diff.common.DiffType
import fleet.diff.common.SideBySideDiff
import fleet.frontend.IslandsLayoutKey
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.createEditor
import fleet.frontend.editor.layout
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.icons.IconKeys
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.components.ActionGhostButton
import fleet.frontend.ui.triggers.GitActionId
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.util.incrementAndGet
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.ThemeKey
import elnovia.model.buildAction
import elnovia.model.components.editor.TextAttributesKey
import elnovia.model.editorScheme
import elnovia.ui.core.boundary

/**
 * One embedded diff: id is its key among the right editor's interlines, leftEditor shows the left
 * document, and leftEditorPaintRange is the part of that document the interline covers.
 */
data class DiffInterline(
  override val binding: Interline.Binding,
  override val height: LineBasedHeight,
  val id: Long,
  val diffModal: DiffModalEntity,
  val leftEditor: EditorEntity,
  val rightEditor: EditorEntity,
  val leftEditorPaintRange: TextRange,
  val closeable: Boolean,
  val isDeletion: Boolean,
) : Interline {
  override val focusable: Boolean = true

  override val propagateEvents: Boolean = true
}

/**
 * Creates entities and changes layouts, so it must run in a change scope. The returned modal
 * entity ties the pieces together: both markup entities and the toolbar point at it, and its
 * disposal triggers cleanup for the left editor.
 */
fun ChangeScope.createDiffInterline(
  pluginScope: PluginScope,
  diff: SideBySideDiff,
  fragmentIndex: Int,
  leftDocument: DocumentEntity,
  rightEditor: EditorEntity,
  closeable: Boolean,
  revertible: Boolean,
): DiffModalEntity {
  // Offsets for the fragment are computed against the current texts of the left document and the
  // right editor, so both must reflect the same state the diff was computed for.
  val (leftTextRepresentation, rightTextRepresentation) = diff.readers(
    leftDocument.text,
    rightEditor.document.text
  )
  // Each change carries a left range, a right range and a DiffType, and is highlighted word by
  // word on each side.
  val diffChanges = diff.getChanges(fragmentIndex)

  val leftPaintRange = leftTextRepresentation.paintRange(fragmentIndex)
  val leftEditRangeMarkupId = EditorLayoutEntity.nextId.incrementAndGet()
  // Left markup holds one highlight per change plus a transparent interval over the fragment's
  // edit range. Its id is handed to inlineRevertChunk along with the markup.
  val leftMarkup =
    Intervals.keepingCollapsed<Long, TextAttributesKey>()
      .fromIntervals(diffChanges.map { it.leftRange.toInterval(it.type) })
      .addIntervals(listOf(Interval(leftEditRangeMarkupId,
                                    leftTextRepresentation.editRange(fragmentIndex),
                                    false,
                                    false,
                                    editorScheme.transparent)))
  val isDeletion = diff.fragmentType(fragmentIndex) == DiffFragmentType.DELETED
  val rightPaintRange = rightTextRepresentation.paintRange(fragmentIndex)
  val rightEditRangeMarkupId = EditorLayoutEntity.nextId.incrementAndGet()
  // Deleted fragments get the plain text colour on the right, because the right side has no
  // changed words to show; other fragments get the bordered modified colour.
  val backgroundColor = if (isDeletion) editorScheme.text else editorScheme.diffModifiedWithBorder
  // For deletions the right side skips the per-change highlights and keeps only the transparent
  // edit-range interval and the background over the paint range, each with a fresh id.
  val rightMarkup =
    (if (!isDeletion) Intervals.keepingCollapsed<Long, TextAttributesKey>()
      .fromIntervals(diffChanges.map {
        it.rightRange.toInterval(it.type)
      })
    else Intervals.keepingCollapsed<Long, TextAttributesKey>().empty()).addIntervals(listOf(
      Interval(rightEditRangeMarkupId,
               rightTextRepresentation.editRange(fragmentIndex),
               false,
               false,
               editorScheme.transparent),
      Interval(EditorLayoutEntity.nextId.incrementAndGet(), rightPaintRange, false, false, backgroundColor),
    ))

  // Taken from the same counter as the markup ids, so the interline id never repeats one of them.
  val id = EditorLayoutEntity.nextId.incrementAndGet()
  // The left editor starts with its caret at the fragment's start on the left side and no markup
  // of its own.
  val leftEditor =
    createEditor(leftDocument, listOf(CaretPosition(leftTextRepresentation.startOffset(fragmentIndex))), Intervals.empty())

  val diffModal =
    diffModal(
      rightEditor,
      rightEditRangeMarkupId,
      closeable,
      revertible,
      id
    )
  // When the modal is disposed, a closure holding the left editor is scheduled asynchronously in
  // the plugin scope.
  onDispose(diffModal, pluginScope) {
    pluginScope.changeAsync(DiffInterlineCreateDiffInterlineClosure1x1(leftEditor))
  }

  // Only revertible fragments get a revert chunk; applying it deletes the modal, which closes the
  // interline.
  val revertChunk = if (revertible) inlineRevertChunk(leftMarkup, leftEditRangeMarkupId, leftEditor.document, rightMarkup, rightEditRangeMarkupId, rightEditor) {
    it.delete(diffModal)
  } else null

  // With the islands layout the revert action lives in the toolbar instead of the gutter
  val widget = if (querySettingsKey<Boolean>(IslandsLayoutKey.islandsEnabledKey)) {
    null
  } else revertChunk?.let { applyChunk -> RevertGutterWidget(applyChunk, IconKeys.undo) }

  // Layer 300 applies to both sides. The gutter widget goes on the left paint range only for
  // deletions; for other fragment types it goes on the right, so at most one side shows it.
  new_(DiffMarkup) {
    it.set(EditorComponentEntity.editorAttr, leftEditor)
    it.set(DiffMarkup.diffModalEntityAttr, diffModal)
    it.set(DocumentComponentEntity.documentAttr, leftEditor.document)
    it.set(DocumentMarkupEntity.intervalsAttr, leftMarkup)
    it.set(DocumentMarkupEntity.gutterWidgetsAttr, if (closeable && isDeletion && widget != null) Intervals.fromSingle(leftEditRangeMarkupId, leftPaintRange, true, true, widget) else Intervals.empty<Long, GutterWidget>())
    it.set(DocumentMarkupEntity.layerAttr, 300)
    it.set(DocumentMarkupEntity.debugNameAttr, "Diff line status")
  }

  // The toolbar exists only with the islands layout. It is anchored at the start of the paint
  // range on the side that holds the change: the left editor for deletions, the right editor
  // otherwise.
  diffModal.set(DiffModalEntity.toolbarAttr,
                if (querySettingsKey<Boolean>(IslandsLayoutKey.islandsEnabledKey)) {
                  val diffStartOffset = if (isDeletion) leftPaintRange.start else rightPaintRange.start
                  val editor = if (isDeletion) leftEditor else rightEditor
                  createDiffInterlineToolbar(editor = editor, anchorOffset = diffStartOffset, revertChunk = revertChunk)
                } else null)

  val rightMarkupEntity = new_(DiffMarkup) {
    it.set(EditorComponentEntity.editorAttr, rightEditor)
    it.set(DiffMarkup.diffModalEntityAttr, diffModal)
    it.set(DocumentComponentEntity.documentAttr, rightEditor.document)
    it.set(DocumentMarkupEntity.intervalsAttr, rightMarkup)
    it.set(DocumentMarkupEntity.gutterWidgetsAttr, if (closeable && !isDeletion && widget != null) Intervals.fromSingle(leftEditRangeMarkupId, rightPaintRange, true, true, widget) else Intervals.empty<Long, GutterWidget>())
    it.set(DocumentMarkupEntity.layerAttr, 300)
    it.set(DocumentMarkupEntity.debugNameAttr, "Diff line status")
  }

  diffModal.set(DiffModalEntity.markupAttr, rightMarkupEntity)

  // Assumes the newly created left editor already has a layout; without one this throws.
  val editorLayout = leftEditor.layout!!
  val lineTop = with(editorLayout.linesCache) {
    line(leftPaintRange.end)
  }

  // A deletion at right offset 0 has no line above it, so the interline goes above the first line.
  // For example, offset 0 gives AboveLine, while offset 120 gives BelowLine.
  val binding =
    if (isDeletion && rightTextRepresentation.startOffset(fragmentIndex) == 0L) Interline.Binding.AboveLine else Interline.Binding.BelowLine

  // The interline is as tall as the changed lines of the left document
  val interline = DiffInterline(binding,
                                lineTop.lineTop + lineTop.totalHeight - editorLayout.linesCache.line(leftPaintRange.start).lineTop,
                                id,
                                diffModal,
                                leftEditor,
                                rightEditor,
                                leftPaintRange,
                                closeable,
                                isDeletion)
  // Inserted as a zero-length interval at the fragment start in the right document, keyed by the
  // interline id.
  val pos = rightTextRepresentation.startOffset(fragmentIndex)
  rightEditor.layout!!.addInterlines(listOf(
    Interval(interline.id,
             pos,
             pos,
             false,
             false,
             interline)))
  return diffModal
}

/**
 * Stores the revert chunk, which may be null, together with the editor, its document and an anchor
 * created at anchorOffset in that document.
 */
fun ChangeScope.createDiffInterlineToolbar(editor: EditorEntity, anchorOffset: Long, revertChunk: ApplyChunk?): InlineGitToolbarEntity {
  val document = editor.document
  val anchor = createAnchor(document, anchorOffset)
  return new_(InlineGitToolbarEntity) {
    it.set(InlineGitToolbarEntity.revertChunkAttr, revertChunk)
    it.set(EditorComponentEntity.editorAttr, editor)
    it.set(DocumentComponentEntity.documentAttr, document)
    it.set(EditorPopupEntity.anchorAttr, anchor)
  }
}

/**
 * Empty ranges map to separate keys because no word can be coloured. For example, ADDED over 5..5
 * gives diffAddedEmpty, while an empty MODIFIED range stays transparent. Any other type throws.
 */
fun DiffType.toTextAttributeKey(range: TextRange): TextAttributesKey {
  val empty = range.isEmpty()
  return when (this) {
    DiffType.ADDED -> {
      if (empty) editorScheme.diffAddedEmpty
      else editorScheme.diffAddedWord
    }
    DiffType.DELETED -> {
      if (empty) editorScheme.diffDeletedEmpty
      else editorScheme.diffDeletedWord
    }
    DiffType.MODIFIED -> {
      if (empty) editorScheme.transparent
      else editorScheme.diffModifiedWord
    }
    else -> error("Unreachable")
  }
}

/**
 * Each change interval gets a fresh id and is marked greedy at both ends, unlike the edit-range
 * intervals above.
 */
private fun TextRange.toInterval(type: DiffType): Interval<Long, TextAttributesKey> =
  Interval(EditorLayoutEntity.nextId.incrementAndGet(), start, end, true, true, type.toTextAttributeKey(this))

/**
 * The revert button and the separator before it appear only when the toolbar has a revert chunk.
 * The context actions always include close, and include revert only when it is available, because
 * listOfNotNull drops the null.
 */
@Composable
fun ElnoviaContext.GitToolbarPopup(toolbar: InlineGitToolbarEntity, modifier: Modifier = Modifier) {
  val pluginScope = LocalPluginScope.current
  val revertChunk: ApplyChunk? = toolbar.revertChunk
  Row(
    modifier
      .then(defaultPopupModifier)
      .padding(2.dp)
      .height(IntrinsicSize.Max)
      .contextActions(
        listOfNotNull(
          closeInterlineAction(pluginScope, toolbar),
          revertChunkAction(revertChunk, pluginScope),
        )
      ),
    verticalAlignment = Alignment.CenterVertically
  ) {
    ToolbarButton(
      action = GitActionId.GitGotoNextChangeInFile.id,
      modifier = Modifier.tooltip("Next Change", GitActionId.GitGotoNextChangeInFile.id),
      icon = IconKeys.arrowDown
    )
    ToolbarButton(
      action = GitActionId.GitGotoPreviousChangeInFile.id,
      modifier = Modifier.tooltip("Previous Change", GitActionId.GitGotoPreviousChangeInFile.id),
      icon = IconKeys.arrowUp
    )
    if (revertChunk != null) {
      ToolbarSeparator()
      ToolbarButton(
        action = GitActionId.GitInterlineToolbarRevert.id,
        modifier = Modifier.tooltip("Revert Change", GitActionId.GitInterlineToolbarRevert.id),
        text = "Revert",
      )
    }
    ToolbarSeparator()
    ToolbarButton(
      action = GitActionId.GitInterlineToolbarShowDiff.id,
      modifier = Modifier.tooltip("Show Diff", GitActionId.GitInterlineToolbarShowDiff.id),
      text = "Diff"
    )
    ToolbarSeparator()
    ToolbarButton(
      action = GitActionId.GitInterlineToolbarClose.id,
      modifier = Modifier.tooltip("Close", GitActionId.GitInterlineToolbarClose.id),
      icon = IconKeys.close
    )
  }
}

/**
 * Returns null when nothing can be reverted, so no revert action is registered.
 */
private fun revertChunkAction(
  revertChunk: ApplyChunk?,
  pluginScope: PluginScope,
) = if (revertChunk != null)
  buildAction(GitActionId.GitInterlineToolbarRevert.id, "Revert") {
    callback(DiffInterlineRevertChunkActionClosure1x1(revertChunk, pluginScope))
  }
else null

/**
 * Close responds to both the close-popup and cancel triggers.
 */
private fun closeInterlineAction(
  pluginScope: PluginScope,
  toolbar: InlineGitToolbarEntity,
) = buildAction(
  GitActionId.GitInterlineToolbarClose.id,
  "Close Toolbar",
) {
  shortcut(CommonTrigger.ClosePopup)
  shortcut(CommonTrigger.Cancel)
  callback(DiffInterlineCloseInterlineActionClosure1x1(pluginScope, toolbar))
}

/**
 * Spans the row's full height, which is capped by the IntrinsicSize.Max height on the row.
 */
@Composable
private fun ElnoviaContext.ToolbarSeparator(modifier: Modifier = Modifier) {
  verticalSeparator(modifier
                      .fillMaxHeight()
                      .padding(horizontal = 1.dp, vertical = 4.dp))
}

/**
 * Ghost button style with 6dp padding, 6dp rounded corners and a minimum size of 28dp.
 */
@Composable
private fun ElnoviaContext.actionLabelButtonStyle(): ButtonStyle {
  return ghostButtonStyle().run {
    copy(decorations = decorations.copy(horizontalPadding = 6.dp, verticalPadding = 6.dp, shape = RoundedCornerShape(6.dp), minWidth = 28.dp, height = 28.dp))
  }
}

/**
 * Each button is wrapped in its own boundary. Its action context passes through transform, by
 * default DiffInterlineToolbarButtonClosure, before the action is triggered.
 */
@Composable
private fun ElnoviaContext.ToolbarButton(
  action: ActionId,
  modifier: Modifier = Modifier,
  text: String? = null,
  icon: ThemeKey<String>? = null,
  transform: ClosureContext.(ActionContext) -> ActionContext = DiffInterlineToolbarButtonClosure,
) = boundary {
  val buttonStyle = actionLabelButtonStyle()
  ActionGhostButton(
    trigger = action,
    style = buttonStyle,
    overrideIconKey = icon,
    overrideTooltipText = text,
    modifier = modifier,
    transformActionContext = transform,
  )
}

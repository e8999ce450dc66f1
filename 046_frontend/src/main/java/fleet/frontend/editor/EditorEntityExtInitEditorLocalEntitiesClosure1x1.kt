/*
 * Fills a new editor layout entity with its starting local state. It links the layout to the
 * editor and document, sets empty settings, puts focus on the editor text, creates empty markup,
 * builds a lines cache from the document text and requests a scroll to the primary caret.
 */
package fleet.frontend.editor

import andel.editor.EditorFocusPlace
import andel.editor.EditorScrollCommand
import andel.editor.EditorScrollKind
import andel.intervals.Intervals
import andel.lines.Fold
import andel.lines.LinesCache

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.util.openmap.BoundedOpenMap

internal class EditorEntityExtInitEditorLocalEntitiesClosure1x1(
  private val editor: EditorEntity,
  private val document: DocumentEntity,
  private val defaultFolds: Intervals<Long, Fold>?,
) : (EditorLayoutEntity) -> Unit {
  override fun invoke(layout: EditorLayoutEntity) {
    layout.editor = editor
    layout.document = document
    layout.editorSettings = BoundedOpenMap.empty()

    layout.editorFocusPlace = EditorFocusPlace.EditorText
    layout.editorLayoutFocusPlace = EditorLayoutFocusPlace.Editor

    // Only folds can be preset, and areFoldsSet records whether defaultFolds was supplied. Without
    // it, folds are an empty set that drops collapsed intervals, unlike the other markup kinds.
    val editorMarkup = EditorMarkup(
      inlays = Intervals.keepingCollapsed().empty(),
      softWraps = Intervals.keepingCollapsed().empty(),
      interlines = Intervals.keepingCollapsed().empty(),
      folds = defaultFolds ?: Intervals.droppingCollapsed().empty(),
      areFoldsSet = defaultFolds != null,
      foldEvents = Intervals.keepingCollapsed().empty(),
      veilEvents = Intervals.keepingCollapsed().empty()
    )
    layout.editorMarkup = editorMarkup

    // The cache is given the same folds as the markup, so line layout matches the fold state.
    layout.linesCache = LinesCache.fromText(
      text = document.text,
      inlays = editor.allInlays,
      interlines = editor.allInterlines,
      folds = defaultFolds ?: Intervals.droppingCollapsed().empty(),
      softWrapBuilder = LinesCache.FixedWidthSoftWrapBuilder(),
    )

    // The primary caret's offset is used as both ends of the scroll range, and the scroll is not
    // forced.
    layout.scrollCommand = EditorScrollCommand(
      from = editor.multiCaret.primaryCaret.position.offset,
      to = editor.multiCaret.primaryCaret.position.offset,
      fromKind = EditorScrollKind.Smallest,
      toKind = EditorScrollKind.Smallest,
      force = false,
      freezeMillis = 0,
    )
    layout.modalEntities = mutableMapOf()
  }
}

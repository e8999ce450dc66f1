package fleet.frontend.code.inlineCompletion

import andel.editor.DocumentComponent
import andel.intervals.Interval
import andel.lines.Interline
import andel.text.TextRange

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.frontend.document.updateInterlineLayout
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.layout
import fleet.frontend.editor.multiCaret
import fleet.util.incrementAndGet

/**
 * Document component that, on each commit, either keeps an inline completion in step with the
 * editor layout or declines and deletes it.
 */
class InlineCompletionEntityAsComponentClosure internal constructor(
  private val changeScope: ChangeScope,
  private val completionEntity: InlineCompletionEntity,
  private val outer: InlineCompletionEntity,
) : DocumentComponent {
  override fun onCommit() {
    // Everything below runs only when updateCompletion reports true; otherwise the commit leaves
    // the completion and its layout untouched.
    if (changeScope.updateCompletion(completionEntity)) {
      // Read before any inlay is removed, so the rebuild below depends on whether the completion
      // was on screen before this commit.
      val wasVisible = inlineCompletionIsVisible(outer.editor)
      val inlays = completionEntity.inlays()
      val caretOffset = outer.editor.multiCaret.primaryCaret.offset
      // The caret must lie between the start anchor and the first inlay offset, else the interline
      // offset; with neither, Long.MAX_VALUE leaves only the lower bound.
      if (caretOffset >= outer.startAnchor.offset
          && (
            (inlays.firstOrNull()?.first ?: completionEntity.interlineOffset() ?: Long.MAX_VALUE)
              >= caretOffset)) {
        // A sentinel anchor at or past the start anchor counts as typing that does not match the
        // suggestion, so the completion is declined.
        if (outer.startSentinelAnchor?.offset?.let { anchorOffset -> anchorOffset >= outer.startAnchor.offset } == true) {
          completionEntity.contributor.report(InlineCompletionEventType.Declined.UnmatchedTyping, completionEntity.meta)
          changeScope.deleteInlineCompletion(completionEntity)
        }
        else {
          if (wasVisible) {
            outer
              .editor
              .layout
              ?.removeInlays(changeScope, completionEntity.inlayIds ?: emptyList())

            // Cleared before the loop because each iteration appends its tag to the stored list,
            // rather than setting the whole list once.
            changeScope.set(completionEntity, InlineCompletionEntity.inlayIdsAttr, emptyList())

            for ((offset, text) in completionEntity.hackInlays(inlays)) {
              // Every inlay takes a fresh id from the shared counter, so tags stay unique within
              // the editor layout.
              val tag = EditorLayoutEntity.nextId.incrementAndGet()
              changeScope.set(completionEntity, InlineCompletionEntity.inlayIdsAttr, (completionEntity.inlayIds ?: emptyList()) + tag)
              outer
                .editor
                .layout
                ?.addInlays(changeScope, listOf(Interval(tag,
                                                        offset,
                                                        offset,
                                                        false,
                                                        false,
                                                        InlineCompletionInlay(completionEntityId = completionEntity,
                                                                              text = text,
                                                                              tag = tag))))
            }
            val interline = entityOnNonUniqueAttribute(InlineCompletionInterlineEntity.completionEntityAttr, completionEntity)
            val interlineRangeOnEditor = interline?.let { outer.editor.layout?.editorMarkup?.interlines?.findById(it.interlineId) }
            // Offset the interline is currently attached to, depending on its binding
            if (interlineRangeOnEditor?.let { range ->
                when (range.data.binding) {
                  Interline.Binding.AboveLine -> range.from
                  Interline.Binding.BelowLine -> range.to
                }
              } != completionEntity.interlineOffset()) {
              // The interline is rebuilt only when its attached offset differs from
              // interlineOffset(); a missing interline yields null and is rebuilt whenever an
              // offset exists.
              interlineRangeOnEditor?.id?.let { id -> outer.editor.layout?.removeInterline(changeScope, id) }
              interline?.let { changeScope.delete(it) }
              changeScope.set(completionEntity, InlineCompletionEntity.interlineIdAttr, null)
              val offset = completionEntity.interlineOffset()
              if (offset != null) {
                val tag = EditorLayoutEntity.nextId.incrementAndGet()
                // The interline entity keeps the tag, so later commits can find its layout range
                // through findById.
                val interlineEntity = changeScope.new(InlineCompletionInterlineEntity) {
                  it.set(InlineCompletionInterlineEntity.completionEntityAttr, completionEntity)
                  it.set(InlineCompletionInterlineEntity.editorAttr, outer.editor)
                  it.set(InlineCompletionInterlineEntity.interlineIdAttr, tag)
                }
                changeScope.set(completionEntity, InlineCompletionEntity.interlineIdAttr, tag)
                val interlineData = InlineCompletionInterline(
                  editorInterlineEntity = interlineEntity,
                  binding = Interline.Binding.BelowLine,
                  useSoftWrapNewLine = false,
                  shouldSpellCheck = true,
                  placement = Interline.Placement.Overlay
                )
                outer
                  .editor
                  .layout
                  ?.addInterlines(changeScope,
                                   listOf(Interval(
                                     tag,
                                     TextRange(offset, offset),
                                     true,
                                     true,
                                     interlineData
                                   ))
                  )
              }
            }
          }
        }
        // Runs on every commit that keeps the completion, even when nothing was rebuilt, so the
        // interline layout always matches the current document.
        val interline = entityOnNonUniqueAttribute(InlineCompletionInterlineEntity.completionEntityAttr, completionEntity)
        if (interline != null) {
          outer.editor.layout?.editorMarkup?.interlines?.findById(interline.interlineId)?.let { interline ->
            changeScope.updateInterlineLayout(
              outer.editor.document,
              listOf(interline),
              listOf(interline)
            )
          }
        }
        }
      else {
      // The caret left the completion's span, so the completion is reported as declined and
      // removed.
      completionEntity.contributor.report(InlineCompletionEventType.Declined.CaretMoved, completionEntity.meta)
      changeScope.deleteInlineCompletion(completionEntity)
    }
  }
  }
}

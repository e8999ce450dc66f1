/*
 * Holds one inline completion in an editor: its anchors, the ids of the inlays and interline it
 * shows, its text parts, and the contributor with its meta. asComponent wraps the entity as a
 * DocumentComponent whose onCommit runs inside the given change scope. onCommit stops early if
 * updateCompletion reports nothing to do. It declines the completion (report, then delete) when
 * the caret leaves the span between the start anchor and the first rendered piece, or when the
 * start sentinel reaches the start anchor. Otherwise, if the completion was visible, it redraws
 * the inlays and rebuilds the interline when its offset moved, and it always ends by relaying out
 * any linked interline.
 */
package fleet.frontend.code.inlineCompletion

import andel.editor.DocumentComponent
import andel.intervals.Interval
import andel.lines.Interline
import andel.text.TextRange
import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.common.document.LocalAnchor
import fleet.frontend.document.updateInterlineLayout
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.layout
import fleet.frontend.editor.multiCaret
import fleet.util.incrementAndGet
import fleet.util.openmap.BoundedOpenMap

interface InlineCompletionEntity : EditorComponentEntity<DocumentComponent> {
  /**
   * Layout ids of the inlays added for this completion; renderInlays removes them all and rebuilds
   * the list, treating null as empty.
   */
  var inlayIds: List<Long>?
  var postlineId: Long?
  var interlineId: Long?

  @CascadeDelete
  var startSentinelAnchor: LocalAnchor?

  @CascadeDelete
  var startAnchor: LocalAnchor

  @CascadeDelete
  var originalStartAnchor: LocalAnchor

  @CascadeDelete
  var endAnchor: LocalAnchor
  var completionResult: String?

  var completionParts: List<Pair<Long, String>>
  /**
   * Receives the Declined event together with meta when onCommit declines the completion.
   */
  var contributor: InlineCompletionContributor
  var inlineCompletionSuggestion: InlineCompletionSuggestion
  var meta: BoundedOpenMap<InlineCompletionContributor, Any>

  fun asComponent(changeScope: ChangeScope): DocumentComponent = object : DocumentComponent {
    override fun onCommit() {
      with(changeScope) {
        val completionEntity = this@InlineCompletionEntity

        // A false result ends the commit here, with no decline and no redraw.
        if (!updateCompletion(completionEntity)) return

        // Read before any decline or redraw, so only a completion shown at this point gets its
        // inlays and interline rebuilt.
        val wasVisible = inlineCompletionIsVisible(completionEntity.editor)

        // report reads contributor and meta from the entity, so it must run before
        // deleteInlineCompletion removes it.
        fun declineInlineCompletion(eventType: InlineCompletionEventType.Declined) {
          completionEntity.contributor.report(eventType, completionEntity.meta)
          deleteInlineCompletion(completionEntity)
        }

        val inlays = inlays(completionEntity)
        val editor = completionEntity.editor

        val caretOffset = editor.multiCaret.primaryCaret.offset
        val startOffset = startAnchor.offset
        // Example: start anchor at 10, caret at 8 gives Declined.CaretMoved.
        if (caretOffset < startOffset) {
          declineInlineCompletion(InlineCompletionEventType.Declined.CaretMoved)
          return
        }

        // Falls back from the first inlay to the interline offset, then to Long.MAX_VALUE, so with
        // nothing rendered the check below can never fire. Example: start 10, first inlay 14:
        // caret 12 keeps the completion, caret 15 declines it.
        val firstInlayOffset = inlays.firstOrNull()?.first ?: interlineOffset(completionEntity) ?: Long.MAX_VALUE
        if (firstInlayOffset < caretOffset) {
          declineInlineCompletion(InlineCompletionEventType.Declined.CaretMoved)
          return
        }

        // Ids are recorded even when the editor has no layout, so the next call will try to remove
        // them.
        fun renderInlays() = with(changeScope) {
          editor.layout?.removeInlays(inlayIds ?: emptyList())
          completionEntity.inlayIds = emptyList()

          for ((offset, line) in hackInlays(completionEntity, inlays)) {
            val inlayId = EditorLayoutEntity.nextId.incrementAndGet()
            completionEntity.inlayIds = completionEntity.inlayIds.orEmpty() + inlayId
            editor.layout?.addInlays(listOf(Interval(inlayId, offset, offset, false, false, InlineCompletionInlay(completionEntity, line, inlayId))))
          }
        }

        fun delegateMarkupUpdate() {
          val interlineEntity = entityOnNonUniqueAttribute(InlineCompletionInterlineEntity.completionEntityAttr, completionEntity)
          val interline = interlineEntity?.let { editor.layout?.editorMarkup?.interlines?.findById(it.interlineId) }

          // The old offset is the interline's bound edge: from for AboveLine, to for BelowLine.
          val oldInterlineOffset =
            interline?.let {
              when ((it.data as Interline).binding) {
                Interline.Binding.AboveLine -> it.from
                Interline.Binding.BelowLine -> it.to
              }
            }

          // When the offsets are equal the existing interline is kept unchanged; otherwise the old
          // one and its entity are removed and a new one is built only if an offset is still
          // present.
          if (oldInterlineOffset != interlineOffset(completionEntity)) {
            interline?.run {
              val interlineId = (id as Number).toLong()
              editor.layout?.removeInterline(interlineId)
            }
            // Removing the old link entity lets later lookups by completionEntityAttr find the new
            // one.
            interlineEntity?.let { delete(it) }

            completionEntity.interlineId = null

            val interlineOffset = interlineOffset(completionEntity)

            if (interlineOffset != null) {
              val interlineId = EditorLayoutEntity.nextId.incrementAndGet()

              // The link entity is created before the interline because InlineCompletionInterline
              // is given it.
              val nakedInterlineEntity = new(InlineCompletionInterlineEntity) {
                it[InlineCompletionInterlineEntity.completionEntityAttr] = completionEntity
                it[InlineCompletionInterlineEntity.editorAttr] = editor
                it[InlineCompletionInterlineEntity.interlineIdAttr] = interlineId
              }
              completionEntity.interlineId = interlineId

              val interline =
                InlineCompletionInterline(nakedInterlineEntity, Interline.Binding.BelowLine, false,
                                          true, Interline.Placement.Overlay)

              editor.layout?.addInterlines(listOf(
                Interval(interlineId, TextRange(interlineOffset.toInt(), interlineOffset.toInt()), true, true, interline)))
            }
          }
        }


        // Example: sentinel at 10 and start anchor at 10 declines as UnmatchedTyping; sentinel at
        // 9 keeps it.
        if (startSentinelAnchor != null && startSentinelAnchor!!.offset >= startAnchor.offset) {
          declineInlineCompletion(InlineCompletionEventType.Declined.UnmatchedTyping)
        }
        else {
          if (wasVisible) {
            renderInlays()
            delegateMarkupUpdate()
          }
        }

        // Runs after either branch, passing the same interval as both the old and the new list to
        // updateInterlineLayout.
        entityOnNonUniqueAttribute(InlineCompletionInterlineEntity.completionEntityAttr, completionEntity)?.let { interlineEntity ->
          editor.layout?.editorMarkup?.interlines?.findById(interlineEntity.interlineId)?.let { interval ->
            updateInterlineLayout(editor.document, listOf(interval), listOf(interval))
          }
        }
      }
    }
  }
}

/*
 * Contract for finding foldable placeholder regions in text lines and checking placeholder
 * contents, with default click actions taken from HighlightingPlaceholderActionId.
 */
package fleet.frontend.code.highlighting

import andel.CapturedTextRange
import andel.EditLog
import andel.text.TextLine
import elnovia.model.ActionId

interface PlaceholderHighlighterInfo {
  fun extractMatchesFromLine(line: TextLine, editLog: EditLog): List<FoldableRegion>

  fun isValidPlaceholder(placeholderContents: CharSequence, astElementType: Any): Boolean

  fun getPlaceholderOnClickTrigger(): ActionId = HighlightingPlaceholderActionId.ActivatePlaceholder.id

  /**
   * Nullable, so an implementation may return null; the default is the drop-placeholder action id.
   */
  fun getPlaceholderOnDoubleClickTrigger(): ActionId? = HighlightingPlaceholderActionId.DropPlaceholder.id

  /**
   * Pairs a captured text range with the text shown for it.
   */
  data class FoldableRegion(val range: CapturedTextRange, val advertisedText: String)
}

package fleet.frontend.ui.places.searchView

import andel.text.TextRange
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.places.PlaceEntity
import fleet.frontend.places.FindInPathItem

/** Shows the edited line of a place that is found again: its preview, title and ranges follow the fresh item. */
internal class SearchWorkerSearchInDocumentClosure3x2x1x3x1(
  private val place: PlaceEntity,
  private val freshItem: FindInPathItem,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    if (!place.exists()) return
    val match = freshItem.match
    place.linePreview = match.linePreview
    place.title = match.linePreview
    place.lineStartOffset = match.lineStartOffset
    place.originalRange = TextRange(match.lineStartOffset + match.lineMatchStart, match.lineStartOffset + match.lineMatchEnd)
    place.originalPreviewRange = TextRange(match.linePreviewMatchStart.toLong(), match.linePreviewMatchEnd.toLong())
    place.requiresOffsetsPatching = freshItem.presentation.requiresOffsetsPatching
  }
}

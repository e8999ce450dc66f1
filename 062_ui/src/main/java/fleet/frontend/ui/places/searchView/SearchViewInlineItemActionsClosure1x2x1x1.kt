package fleet.frontend.ui.places.searchView

import com.jetbrains.rhizomedb.exists
import fleet.common.places.PlaceEntity
import fleet.common.places.fileDescriptor
import fleet.frontend.places.FindInPathItem
import fleet.frontend.places.SearchViewEntity
import fleet.frontend.ui.gotoPanel.replaceEverywhere
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope

/**
 * The click on a place's Replace button: replaces the match of this place with the view's replacement, or the
 * matches of all selected places when this place is one of several selected. Failures are reported as they
 * arrive; places that are gone or lead to no file are left out.
 */
internal class SearchViewInlineItemActionsClosure1x2x1x1(
  private val pluginScope: PluginScope,
  private val view: SearchViewEntity,
  private val place: PlaceEntity,
) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    pluginScope.saga {
      if (!view.exists()) return@saga
      val selected = view.selectedPlaces
      val places = if (selected.size > 1 && place in selected) selected else setOf(place)
      val matches = places.filter { it.exists() }.mapNotNull { placeMatch(it) }
      if (matches.isNotEmpty()) {
        replaceEverywhere(view.query, view.replacement, matches).collect(SearchViewOnReplaceAllResClosure1x1)
      }
    }
  }

  /** The found match that [place] shows, back in the form the search reported it. */
  private fun placeMatch(place: PlaceEntity): FindInPathItem.Match? {
    val fileDescriptor = place.fileDescriptor ?: return null
    val lineStartOffset = place.lineStartOffset ?: return null
    val previewRange = place.originalPreviewRange ?: return null
    return FindInPathItem.Match(
      fileDescriptor = fileDescriptor,
      lineStartOffset = lineStartOffset,
      linePreview = place.linePreview ?: place.title,
      linePreviewMatchStart = previewRange.start.toInt(),
      linePreviewMatchEnd = previewRange.end.toInt(),
      lineMatchStart = (place.originalRange.start - lineStartOffset).toInt(),
      lineMatchEnd = (place.originalRange.end - lineStartOffset).toInt(),
      lineNumber = place.originalLine ?: return null,
      ucpStart = place.ucpStart ?: return null,
      ucpEnd = place.ucpEnd ?: return null,
    )
  }
}

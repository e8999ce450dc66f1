package fleet.frontend.ui.places

import androidx.compose.runtime.LaunchedEffect
import com.jetbrains.rhizomedb.exists
import elnovia.ui.core.releaseKeys
import fleet.frontend.editor.layout
import fleet.frontend.editor.ownerTab
import fleet.frontend.entityInterlineRenderer
import fleet.frontend.layout.TabEntity
import fleet.frontend.places.PlaceCollectionInterlineEntity
import fleet.kernel.plugins.ContributionScope

/**
 * Registers the view of the places interline, which a lookup with several places (Find Usages) opens below the line of
 * its symbol (displayPlaceCollectionScope): the places tree of the search tab, grouped by file with their lines,
 * where Enter or a double click opens a place. One grouping settings entity serves all of them, as one height does.
 */
fun ContributionScope.placesInterlineView() {
  val settings = new(PlacesTreeGroupSettingsEntity)
  entityInterlineRenderer(PlaceCollectionInterlineEntity::class) { interline, _ ->
    val entity = interline.entity as PlaceCollectionInterlineEntity
    // the keys typed since Find Usages (held by it) go to the list once it is drawn: its Enter, Up and Down
    LaunchedEffect(Unit) { releaseKeys() }
    if (entity.exists()) placesTreeWithHeader(settings, entity.editor.layout?.ownerTab() as? TabEntity, entity.placeCollection, false)
  }
}

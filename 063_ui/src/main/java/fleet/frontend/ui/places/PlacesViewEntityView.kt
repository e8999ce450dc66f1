package fleet.frontend.ui.places

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.places.PlaceCollectionEntity
import fleet.common.places.PlaceEntity
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.navigation.viewType
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import elnovia.ElnoviaContext

/**
 * Registers the places view type: a places view shows the places of the place collection its
 * location names by uid, and opens nothing when that collection is gone.
 */
fun ContributionScope.placesViewEntityView() {
  viewType(placesViewTypeId, PlacesViewLocation.serializer()) {
    displayName = "Places"
    Open { location ->
      val placeCollection = change { location.placeCollectionUid.byUidOrNull<PlaceCollectionEntity>() }
      if (placeCollection != null) {
        View<PlacesViewLocation, PlaceCollectionEntity>(placeCollection) {
          currentLocation { location }
          header {
            displayName = location.subject
            tooltipText = location.subject
          }
          Renderer { placesList(placeCollection) }
        }
      }
      else null
    }
  }
}

@Composable
private fun ElnoviaContext.placesList(placeCollection: PlaceCollectionEntity) {
  // Places are listed by file, then by line, so the places of one file stay together.
  val places = placeCollection.session.places.sortedWith(
    compareBy<PlaceEntity>({ place -> place.fileAddressPresentation }, { place -> place.originalLine ?: 0L })
  )
  Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(8.dp)) {
    places.forEach { place ->
      Row {
        val line = place.originalLine?.let { originalLine -> ":${originalLine + 1}" } ?: ""
        UiText(place.fileAddressPresentation + line, color = theme[ThemeKeys.textSecondary])
        Spacer(Modifier.width(8.dp))
        UiText(place.linePreview?.trim() ?: place.title)
      }
    }
  }
}

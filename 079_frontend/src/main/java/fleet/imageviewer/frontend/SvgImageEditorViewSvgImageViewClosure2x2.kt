/*
 * Decides whether two SVG view locations count as the same navigation place, comparing only their
 * editor locations.
 */
package fleet.imageviewer.frontend

import fleet.frontend.navigation.areNeighbourPlaces
import fleet.frontend.navigation.areSamePlaces

internal object SvgImageEditorViewSvgImageViewClosure2x2 : (SvgImageViewLocation, SvgImageViewLocation, Boolean) -> Boolean {
  override fun invoke(
    prevLocation: SvgImageViewLocation,
    newLocation: SvgImageViewLocation,
    replaceNeighbourEntry: Boolean
  ): Boolean = areSamePlaces(prevLocation.editorLocation, newLocation.editorLocation) || replaceNeighbourEntry && areNeighbourPlaces(
    prevLocation.editorLocation,
    newLocation.editorLocation
  )
}

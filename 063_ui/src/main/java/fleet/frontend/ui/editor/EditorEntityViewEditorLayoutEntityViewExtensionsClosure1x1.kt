/*
 * Decides whether two editor locations count as one navigation entry. When replaceNeighbourEntry
 * is set, neighbouring places match; otherwise only identical places match.
 */
package fleet.frontend.ui.editor

import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.areNeighbourPlaces
import fleet.frontend.navigation.areSamePlaces

internal object EditorEntityViewEditorLayoutEntityViewExtensionsClosure1x1 : (EditorLocation, EditorLocation, Boolean) -> Boolean {
  override fun invoke(
    prev: EditorLocation,
    next: EditorLocation,
    replaceNeighbourEntry: Boolean,
  ): Boolean = if (replaceNeighbourEntry) areNeighbourPlaces(prev, next) else areSamePlaces(prev, next)
}

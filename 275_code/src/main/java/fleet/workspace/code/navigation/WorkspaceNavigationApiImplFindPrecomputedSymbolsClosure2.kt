/*
 * Adapter that maps a precomputed symbol definition to a place entity through
 * symbolDefinitionPlace on the given change scope.
 */
package fleet.workspace.code.navigation

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.places.PlaceEntity
import fleet.protocol.code.navigation.SymbolDefinition

internal object WorkspaceNavigationApiImplFindPrecomputedSymbolsClosure2 : (ChangeScope, SymbolDefinition) -> PlaceEntity {
  override fun invoke(scope: ChangeScope, definition: SymbolDefinition): PlaceEntity =
    scope.symbolDefinitionPlace(definition)
}

/*
 * Adapter that turns a symbol definition into a place entity by calling symbolDefinitionPlace on
 * the supplied change scope.
 */
package fleet.workspace.code.navigation

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.places.PlaceEntity
import fleet.protocol.code.navigation.SymbolDefinition

internal object WorkspaceNavigationApiImplFindDefinitionClosure4 : (ChangeScope, SymbolDefinition) -> PlaceEntity {
  override fun invoke(changeScope: ChangeScope, definition: SymbolDefinition): PlaceEntity =
    changeScope.symbolDefinitionPlace(definition)
}

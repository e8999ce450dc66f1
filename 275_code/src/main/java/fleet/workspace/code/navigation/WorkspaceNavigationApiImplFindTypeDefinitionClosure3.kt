package fleet.workspace.code.navigation

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.places.PlaceEntity
import fleet.protocol.code.navigation.SymbolDefinition

internal object WorkspaceNavigationApiImplFindTypeDefinitionClosure3 : Function2<ChangeScope, SymbolDefinition, PlaceEntity> {
  /**
   * Maps each type definition to a place entity inside the given change scope.
   */
  override fun invoke(changeScope: ChangeScope, definition: SymbolDefinition): PlaceEntity {
    return changeScope.symbolDefinitionPlace(definition)
  }
}

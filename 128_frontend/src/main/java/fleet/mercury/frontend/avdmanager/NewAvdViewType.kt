/*
 * Registers a view type keyed by newAvdViewId together with the enableCreateNewAvd setting, and
 * supplies a database change that starts a blank new-AVD entity tied to one shared project root.
 */
package fleet.mercury.frontend.avdmanager

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.fs.SharedProjectRootEntity
import fleet.frontend.navigation.viewType
import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope
import fleet.mercury.common.NewAvdEntity
import fleet.mercury.protocol.avdmanager.AvdDefinition
import fleet.mercury.protocol.avdmanager.AvdSystemImage

fun ContributionScope.newAvdViewType() {
  settings {
    setting(enableCreateNewAvd)
  }

  viewType(newAvdViewId, NewAvdLocation.serializer(), NewAvdViewTypeNewAvdViewTypeClosure2)
}

/**
 * Must run inside a change transaction; definition, system image and properties start null, while
 * both category attributes start at their defaults so a category is selected before the user picks
 * anything.
 */
internal fun ChangeScope.createNewAvdEntity(sharedProjectRootEntity: SharedProjectRootEntity) =
  new(NewAvdEntity) {
    it.set(NewAvdEntity.sharedProjectRootEntityAttr, sharedProjectRootEntity)
    it.set(NewAvdEntity.definitionAttr, null)
    it.set(NewAvdEntity.systemImageAttr, null)
    it.set(NewAvdEntity.propertiesAttr, null)
    it.set(NewAvdEntity.definitionCategoryAttr, AvdDefinition.Category.default())
    it.set(NewAvdEntity.systemImageCategoryAttr, AvdSystemImage.Category.default())
  }

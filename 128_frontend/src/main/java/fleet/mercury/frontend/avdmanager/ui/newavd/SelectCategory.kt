/*
 * Records the chosen hardware category on the new-device entity.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import fleet.kernel.change
import fleet.mercury.common.NewAvdEntity
import fleet.mercury.protocol.avdmanager.AvdDefinition

internal suspend fun selectCategory(entity: NewAvdEntity, selected: AvdDefinition.Category) {
  change {
    // Only the category is written; the stored definition and system image stay unchanged.
    entity[NewAvdEntity.definitionCategoryAttr] = selected
  }
}

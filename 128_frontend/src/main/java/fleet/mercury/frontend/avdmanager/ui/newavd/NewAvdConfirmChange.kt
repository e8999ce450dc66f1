/*
 * Records the selected hardware definition on a new-AVD entity inside a database change and resets
 * the entity's system image and properties to null.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.runtime.MutableState

import com.jetbrains.rhizomedb.ChangeScope

import fleet.mercury.common.NewAvdEntity
import fleet.mercury.protocol.avdmanager.AvdDefinition

internal class NewAvdConfirmChange(
  private val entity: NewAvdEntity,
  private val definitionState: MutableState<AvdDefinition?>
) {
  operator fun invoke(changeScope: ChangeScope) {
    // Stores null when no definition is selected.
    changeScope.set(entity, NewAvdEntity.definitionAttr, definitionState.value)
    changeScope.set(entity, NewAvdEntity.systemImageAttr, null)
    changeScope.set(entity, NewAvdEntity.propertiesAttr, null)
  }
}

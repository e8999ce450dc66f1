package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.runtime.MutableState

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.change
import fleet.mercury.common.NewAvdEntity
import fleet.mercury.protocol.avdmanager.AvdDefinition

/**
 * Applies the chosen definition to the entity inside one change block, so the update lands as a
 * single transaction.
 */
internal suspend fun confirmDefinition(entity: NewAvdEntity, definitionState: MutableState<AvdDefinition>) {
  change {
    this.changeDefinition(entity, definitionState)
  }
}

/**
 * Stores the chosen definition and clears the system image and properties, which were picked for
 * the previous definition and would be stale after it changes.
 */
internal fun ChangeScope.changeDefinition(entity: NewAvdEntity, definitionState: MutableState<AvdDefinition>) {
  set(entity, NewAvdEntity.definitionAttr, definitionState.value)
  set(entity, NewAvdEntity.systemImageAttr, null)
  set(entity, NewAvdEntity.propertiesAttr, null)
}

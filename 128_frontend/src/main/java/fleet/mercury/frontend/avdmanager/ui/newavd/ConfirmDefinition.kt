package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.runtime.MutableState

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

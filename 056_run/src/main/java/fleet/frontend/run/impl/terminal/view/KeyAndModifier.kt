package fleet.frontend.run.impl.terminal.view

import elnovia.windowManagement.api.Key
import elnovia.windowManagement.api.ModifiersState

/**
 * Represents a pair of ElnoviaKey and a ModifiersState.
 */
internal data class KeyAndModifier(
  val key: Key,
  val modifier: ModifiersState = ModifiersState.NONE
)

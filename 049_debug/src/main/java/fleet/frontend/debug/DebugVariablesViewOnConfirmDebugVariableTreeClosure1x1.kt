/*
 * Inside a change transaction, creates a shared fetch-action entity for the captured debug
 * variable and returns it to the suspending caller. The entity is created under a key derived from
 * the variable's uid.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugVariableEntity
import fleet.common.debug.DebugVariableEntityFetchAction
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.shared
import fleet.kernel.withKey
import kotlinx.coroutines.CoroutineScope

internal class DebugVariablesViewOnConfirmDebugVariableTreeClosure1x1(
  private val variableEntity: DebugVariableEntity,
) : suspend (CoroutineScope) -> DebugVariableEntityFetchAction {
  override suspend fun invoke(scope: CoroutineScope): DebugVariableEntityFetchAction = change {
    shared {
      withKey(variableEntity.deprecatedUid()) {
        new(DebugVariableEntityFetchAction) {
          // The variable reference is the only attribute this builder sets on the new action.
          it.set(DebugVariableEntityFetchAction.variableAttr, variableEntity)
        }
      }
    }
  }
}

/*
 * Creates a DebugVariableEntityFetchAction for the held variable inside a change transaction and
 * returns the new entity. The entity is created in the shared block, and its variable attribute
 * points back at the variable.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugVariableEntity
import fleet.common.debug.DebugVariableEntityFetchAction
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.shared
import fleet.kernel.withKey
import kotlinx.coroutines.CoroutineScope

internal class EvaluateExpressionViewEvaluateExpressionPopupTreeModelClosure1x1(
  private val variableEntity: DebugVariableEntity
) : suspend (CoroutineScope) -> DebugVariableEntityFetchAction {
  override suspend fun invoke(scope: CoroutineScope): DebugVariableEntityFetchAction = change {
    shared {
      // withKey scopes the creation to a key taken from the variable's deprecatedUid.
      withKey(variableEntity.deprecatedUid()) {
        new(DebugVariableEntityFetchAction) {
          it[DebugVariableEntityFetchAction.variableAttr] = variableEntity
        }
      }
    }
  }
}

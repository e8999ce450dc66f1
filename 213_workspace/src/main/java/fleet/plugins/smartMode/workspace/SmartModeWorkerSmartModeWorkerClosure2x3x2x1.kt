/*
 * Writes a smart mode state and its project root types into the shared state entity, updating the
 * existing entity or creating one when none is found.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.smartMode.SharedSmartModeStateEntity
import fleet.common.smartMode.SmartModeState

internal class SmartModeWorkerSmartModeWorkerClosure2x3x2x1(
  private val state: SmartModeState,
  private val projectRootTypes: Set<String>,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // A null result sends control to the else branch, which creates a new entity with both
    // attributes set.
    val entity = SharedSmartModeStateEntity.singleOrNull()
    if (entity != null) {
      with(change) {
        entity[SharedSmartModeStateEntity.StateAttr] = state
        entity[SharedSmartModeStateEntity.ProjectRootTypesAttr] = projectRootTypes
      }
    }
    else {
      change.withDefaultPart(2) {
        SharedSmartModeStateEntity.new {
          it[SharedSmartModeStateEntity.StateAttr] = state
          it[SharedSmartModeStateEntity.ProjectRootTypesAttr] = projectRootTypes
        }
      }
    }
  }
}

/*
 * Creates, in a shared change scope, a debug console copy-output entity linked to the given run
 * node, and returns it.
 */
package fleet.plugins.dap.workspace

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.debug.DebugConsoleCopyOutputEntity
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.shared

internal class DapDebugBackendServiceStartSessionClosure3(
  private val runNodeEntity: RunNodeEntity,
) : (ChangeScope) -> DebugConsoleCopyOutputEntity {
  override fun invoke(changeScope: ChangeScope): DebugConsoleCopyOutputEntity {
    // The value of this block, the new entity, is what the method returns.
    return changeScope.shared {
      new(DebugConsoleCopyOutputEntity) {
        it[DebugConsoleCopyOutputEntity.runNodeEntityAttr] = runNodeEntity
      }
    }
  }
}

/*
 * A function object that, run with a change scope, enters its shared block and deletes the
 * smart-mode problem entity for clangSmartModeNoComplicationCommandProblemId tied to the durable
 * id of the captured project root.
 */
package fleet.cpp.workspace

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.get
import fleet.common.fs.SharedProjectRootEntity
import fleet.cpp.common.clangSmartModeNoComplicationCommandProblemId
import fleet.kernel.Durable
import fleet.kernel.shared
import fleet.plugins.smartMode.common.deleteSmartModeProblemEntity

internal class ClangLSPProjectConfiguratorDefaultImplsClosure5x2(private val projectRootEntity: SharedProjectRootEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.shared {
      deleteSmartModeProblemEntity(clangSmartModeNoComplicationCommandProblemId, projectRootEntity[Durable.id])
    }
  }
}

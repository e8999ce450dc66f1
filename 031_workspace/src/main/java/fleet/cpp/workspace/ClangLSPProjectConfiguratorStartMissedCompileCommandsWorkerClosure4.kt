package fleet.cpp.workspace

import com.jetbrains.rhizomedb.get
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.fsService
import fleet.cpp.common.clangSmartModeNoComplicationCommandProblemId
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.shared
import fleet.plugins.smartMode.common.deleteSmartModeProblemEntity

/**
 * Raises the missing compilation database problem on the project root when none of the discovered
 * candidates can be used, and clears it once one can.
 */
internal class ClangLSPProjectConfiguratorStartMissedCompileCommandsWorkerClosure4(
  private val projectRootEntity: SharedProjectRootEntity,
) : suspend (Set<ClangdCDBCandidate>?) -> Unit {
  override suspend fun invoke(candidates: Set<ClangdCDBCandidate>?) {
    val fs = fsService(projectRootEntity.fileAddress) ?: return
    val compilationDatabases = chooseBestClangdCDBs(fs, candidates.orEmpty())
    if (compilationDatabases.isEmpty()) {
      change(ClangLSPProjectConfiguratorStartMissedCompileCommandsWorkerClosure4x1(projectRootEntity))
    }
    else {
      change {
        shared {
          deleteSmartModeProblemEntity(clangSmartModeNoComplicationCommandProblemId, projectRootEntity[Durable.id])
        }
      }
    }
  }
}

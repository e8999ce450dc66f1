/*
 * Run helpers: one gets the run task request of an output entity only when that entity is a
 * RunNodeEntity, and the other finds the Mercury project root for a run configuration through its
 * single shared project root.
 */
package fleet.mercury.frontend.util

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.api.requestEntity
import fleet.frontend.run.api.singleSharedProjectRoot
import fleet.mercury.common.lookupMercuryProjectRoot

inline val EntityWithOutput.runTaskRequestEntity: RunTaskRequestEntity?
  get() {
    val nodeEntity = (this as? RunNodeEntity) ?: return null
    return nodeEntity.requestEntity()
  }

/**
 * Returns null when there is no single shared project root or it has no file address; otherwise it
 * defers to lookupMercuryProjectRoot.
 */
internal fun RunConfigEntity.lookupSingleSharedMercuryProjectRoot(): SharedProjectRootEntity? {
  val projectRoot = singleSharedProjectRoot()
  val projectRootLocation = projectRoot?.fileAddress
  if (projectRootLocation == null) {
    return null
  }

  return lookupMercuryProjectRoot(projectRootLocation)
}

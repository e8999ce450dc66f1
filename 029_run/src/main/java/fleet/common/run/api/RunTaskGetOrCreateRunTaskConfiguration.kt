package fleet.common.run.api

import com.jetbrains.rhizomedb.Entity
import fleet.common.fs.SharedProjectRootEntity
import fleet.protocol.run.RunTask

suspend fun RunTask.getOrCreateRunTaskConfiguration(
  sharedProjectRootEntity: SharedProjectRootEntity?,
  owner: Entity,
  navigationKey: String? = null,
): RunTaskConfigEntity = getOrCreateRunTaskConfiguration(this, sharedProjectRootEntity, owner, navigationKey)

package fleet.git.frontend

import com.jetbrains.rhizomedb.entity

val RepositoryEntity.executor: RepositoryCommandsExecutor
  get() = RepositoryCommandsExecutor.repositoryAttr.entity(this)!!

val RepositoryCommandsExecutor.busy: Boolean
  get() = locks.size > 0

package fleet.frontend.run.api

import com.jetbrains.rhizomedb.cachedQuery
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.common.run.api.ProvidedRunConfigEntity
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunTaskConfigEntity

fun RunConfigEntity.singleSharedProjectRoot(): SharedProjectRootEntity? {
  return when (this) {
    is DocumentBasedRunConfigEntity -> cachedQuery(CachedDocumentBasedRunConfigEntityProject(this))
    is ProvidedRunConfigEntity -> {
      sharedProjectRootEntity
    }
    is RunTaskConfigEntity -> {
      sharedProjectRootEntity
    }
    else -> error("Unknown type of run node entity $this")
  }
}


package fleet.frontend.run.api

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendProgress

/** A new run progress entity that tracks [progress]. */
internal fun ChangeScope.withRunProgressEntity(progress: BackendProgress): RunProgressEntity =
  RunnerWithRunProgressProgressEntityClosure(progress).invoke(this)

package fleet.frontend.run.impl

import fleet.common.run.api.RunConfigEntity
import fleet.kernel.SharedChangeScope

/** [RunConfigEntity.stop] in the form taking the shared change scope as argument. */
fun RunConfigEntity.stop(scope: SharedChangeScope) {
  with(scope) { stop() }
}

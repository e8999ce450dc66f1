/*
 * Decides per run configuration whether a task is enabled; by default it always is.
 */
package fleet.frontend.run.api

import fleet.common.run.api.RunConfigEntity

interface TaskEnabler {
  fun isEnabled(runConfigEntity: RunConfigEntity): Boolean = true
}

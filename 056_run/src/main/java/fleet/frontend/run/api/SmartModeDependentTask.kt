/*
 * Enables a run configuration only while the smart mode state is RUNNING.
 */
package fleet.frontend.run.api

import fleet.common.run.api.RunConfigEntity
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.smartModeState

object SmartModeDependentTask : TaskEnabler {
  override fun isEnabled(runConfigEntity: RunConfigEntity): Boolean {
    return smartModeState() == SmartModeState.RUNNING
  }
}

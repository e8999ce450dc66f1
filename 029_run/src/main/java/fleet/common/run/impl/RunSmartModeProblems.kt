package fleet.common.run.impl

import fleet.plugins.smartMode.common.SmartModeProblemId

val backendRestartWithRunningConfigurationsSmartModeProblem: SmartModeProblemId =
  SmartModeProblemId("run.backend.restart.with.running.configurations")

val backendStopWithRunningConfigurationsSmartModeProblem: SmartModeProblemId =
  SmartModeProblemId("run.backend.stop.with.running.configurations")

package fleet.wsl.frontend

val wslSupervisorKey
  get() = WslSupervisorKey

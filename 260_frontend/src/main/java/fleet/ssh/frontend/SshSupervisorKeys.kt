package fleet.ssh.frontend

import fleet.supervisor.api.SupervisorKey

/** The key the SSH supervisor and the hosts it supervises are known by. */
val sshSupervisorKey: SupervisorKey = SupervisorKey("fleet.ssh.supervisor")

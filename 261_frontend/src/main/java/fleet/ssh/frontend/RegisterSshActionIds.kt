package fleet.ssh.frontend

import fleet.frontend.actions.reportedActions
import fleet.kernel.plugins.ContributionScope

/** Reports the ids of every SSH action, so adding an entry to [SshActionIds] is enough to register it. */
fun ContributionScope.registerSshActionIds() {
  reportedActions { SshActionIds.entries.map { it.id } }
}

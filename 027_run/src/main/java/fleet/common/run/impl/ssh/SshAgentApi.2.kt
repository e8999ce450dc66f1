package fleet.common.run.impl.ssh

import fleet.kernel.waitForNotNullWithTimeoutOrNull

/** Waits up to 5 seconds for the SSH agent socket path to be set, or returns null. */
suspend fun SshAgentForwardingEntity.path(): String? =
  waitForNotNullWithTimeoutOrNull(5000L) { path }

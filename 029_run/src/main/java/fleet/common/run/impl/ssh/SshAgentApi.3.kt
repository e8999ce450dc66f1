package fleet.common.run.impl.ssh

import fleet.kernel.waitForNotNullWithTimeoutOrNull

// Suspending extension to obtain the path when it's not available immediately
suspend fun SshAgentForwardingEntity.path(): String? = waitForNotNullWithTimeoutOrNull(5000L) { this.path }

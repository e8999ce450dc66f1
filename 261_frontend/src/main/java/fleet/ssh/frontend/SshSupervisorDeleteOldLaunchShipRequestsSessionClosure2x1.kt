/*
 * Returns a predicate that is true only for a non-null session reporting itself open.
 */
package fleet.ssh.frontend

import org.apache.sshd.client.session.ClientSession

internal fun SshSupervisorDeleteOldLaunchShipRequestsSessionClosure2x1(): suspend (ClientSession?) -> Boolean = { clientSession ->
    clientSession != null && clientSession.isOpen
}

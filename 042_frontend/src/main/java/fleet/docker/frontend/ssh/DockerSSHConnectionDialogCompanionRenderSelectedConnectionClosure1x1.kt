/*
 * Stateless singleton function that always returns null for the selected SSH connection.
 */
package fleet.docker.frontend.ssh

internal object DockerSSHConnectionDialogCompanionRenderSelectedConnectionClosure1x1 : () -> SshConnectionSettings? {
    override fun invoke(): SshConnectionSettings? = null
}

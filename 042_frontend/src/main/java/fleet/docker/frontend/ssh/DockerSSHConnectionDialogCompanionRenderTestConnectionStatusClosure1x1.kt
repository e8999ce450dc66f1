/*
 * Stateless singleton function that always returns null for the test connection status.
 */
package fleet.docker.frontend.ssh

internal object DockerSSHConnectionDialogCompanionRenderTestConnectionStatusClosure1x1 : () -> ConnectionStatus? {
    override fun invoke(): ConnectionStatus? = null
}

/*
 * Stateless singleton function that always returns false for the update-in-progress flag.
 */
package fleet.docker.frontend.ssh

internal object DockerSSHConnectionDialogCompanionRenderUpdateInProgressClosure1x1 : () -> Boolean {
    override fun invoke(): Boolean = false
}

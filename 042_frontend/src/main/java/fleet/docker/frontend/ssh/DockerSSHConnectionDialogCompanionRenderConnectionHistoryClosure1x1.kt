/*
 * Supplies no saved connection history: invoking it always returns null.
 */
package fleet.docker.frontend.ssh

internal object DockerSSHConnectionDialogCompanionRenderConnectionHistoryClosure1x1 : () -> DockerSSHConnectionHistory? {
  override fun invoke(): DockerSSHConnectionHistory? = null
}

/*
 * Supplies the starting value of the triedToLaunch flag, which is always false.
 */
package fleet.docker.frontend

internal object DockerViewEntityRenderDockerViewEntityTriedToLaunchClosure1x1 : () -> Boolean {
  override fun invoke(): Boolean {
    return false
  }
}

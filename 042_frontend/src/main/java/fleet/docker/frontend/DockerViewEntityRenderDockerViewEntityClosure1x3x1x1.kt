/*
 * A Boolean mapper that ignores its input and always returns true.
 */
package fleet.docker.frontend

internal object DockerViewEntityRenderDockerViewEntityClosure1x3x1x1 : (Boolean) -> Boolean {
  override fun invoke(value: Boolean): Boolean = true
}

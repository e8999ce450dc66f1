/*
 * Like the mapper above, it ignores its input and always returns true.
 */
package fleet.docker.frontend

internal object DockerViewEntityRenderDockerViewEntityClosure1x3x1x2x2 : (Boolean) -> Boolean {
  override fun invoke(value: Boolean): Boolean = true
}

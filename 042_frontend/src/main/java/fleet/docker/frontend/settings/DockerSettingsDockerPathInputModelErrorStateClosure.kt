/*
 * Always returns a null error string, which the path input treats as no error.
 */
package fleet.docker.frontend.settings

internal object DockerSettingsDockerPathInputModelErrorStateClosure : () -> String? {
  override fun invoke(): String? = null
}

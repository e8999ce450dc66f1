/*
 * Always returns a null detection result, for which the path input shows no placeholder.
 */
package fleet.docker.frontend.settings

internal object DockerSettingsDockerExecutablePathSettingViewPlaceholderTextClosure : () -> DetectionResult? {
  override fun invoke(): DetectionResult? = null
}

/*
 * Carries the inputs that DevContainerService build, start and launch calls receive: which project
 * and devcontainer.json to use, a container path tagged as Copy or Volume, and optional docker
 * argument lists that default to empty.
 */
package fleet.plugins.misc.frontend.devcontainer

import fleet.api.FileAddress
import fleet.kernel.plugins.PluginScope

data class DevContainerContext(
  val scope: PluginScope,
  val projectDir: FileAddress,
  val devcontainerJson: FileAddress,
  val containerPath: ContainerPath,
  val dockerBuildArgs: List<String> = emptyList(),
  val dockerRunArgs: List<String> = emptyList(),
  val dockerRunCmd: List<String> = emptyList()
) {
  sealed class ContainerPath(open val value: String) {
    data class Copy(override val value: String) : ContainerPath(value)
    data class Volume(override val value: String) : ContainerPath(value)
  }
}

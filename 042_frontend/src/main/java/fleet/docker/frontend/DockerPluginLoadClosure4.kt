package fleet.docker.frontend

import fleet.docker.common.DockerSettingsKeys
import fleet.docker.frontend.settings.dockerExecutablePathSettingView
import fleet.frontend.settings.SettingsRegistrar

/**
 * Registers the Docker executable path setting, shown with its own view: the path input with the
 * detected executable as placeholder.
 */
internal object DockerPluginLoadClosure4 : (SettingsRegistrar) -> Unit {
  override fun invoke(settings: SettingsRegistrar) {
    settings.setting(DockerSettingsKeys.dockerExecutable) {
      ui {
        renderer { document, matcher, _ -> dockerExecutablePathSettingView(document, matcher) }
      }
    }
  }
}

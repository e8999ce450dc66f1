/*
 * Builds the ad hoc smart-mode project configuration for YAML, pairing the "Yaml" configurator id
 * with "intellij".
 */
package fleet.language.yaml

import fleet.common.fs.ConfiguratorId
import fleet.plugins.smartMode.common.AdhocProjectConfiguration

internal object YamlProjectConfigurationFactory : () -> AdhocProjectConfiguration {
  override fun invoke() = AdhocProjectConfiguration(ConfiguratorId("Yaml"), "intellij")
}

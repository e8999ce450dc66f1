package fleet.mercury.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.mercury.common.ANDROID_CONFIGURATOR_ID
import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity
import fleet.util.logging.KLoggers

private const val ANDROID_FILE = "local.properties"
private const val AMPER_FILE = "module.yaml"
private const val androidRequiredMemoryMb = 1082
/**
 * MULTILINE lets the anchor match at any line start, so "sdk.dir =" counts on any line of the
 * file, with optional leading whitespace.
 */
internal val androidMarker = "^\\s*sdk\\.dir\\s*=".toRegex(RegexOption.MULTILINE)
/**
 * Unanchored, so any occurrence of this path inside the file counts as a match.
 */
internal val amperMarker = "android/app".toRegex()
internal val logger = KLoggers.logger(AndroidProjectRootConfigurator::class)

fun ContributionScope.createAndroidConfigurator() {
  // Registers one configurator entity whose id is also passed to the configurator itself, keeping
  // both identifiers equal.
  new(ProjectConfiguratorEntity) {
    it.set(ProjectConfiguratorEntity.IdAttr, ANDROID_CONFIGURATOR_ID)
    it.set(ProjectConfiguratorEntity.LabelAttr, "intellij")
    it.set(ProjectConfiguratorEntity.ConfiguratorAttr, AndroidProjectRootConfigurator(ANDROID_CONFIGURATOR_ID))
  }
}

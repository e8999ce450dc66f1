/*
 * Produces an ad hoc project configuration that pairs GO_CONFIGURATOR_ID with the literal
 * "intellij" on each call.
 */
package fleet.language.go

import fleet.go.common.GO_CONFIGURATOR_ID
import fleet.plugins.smartMode.common.AdhocProjectConfiguration

object GoPluginLoadClosure9 : () -> AdhocProjectConfiguration {
  override fun invoke(): AdhocProjectConfiguration = AdhocProjectConfiguration(GO_CONFIGURATOR_ID, "intellij")
}

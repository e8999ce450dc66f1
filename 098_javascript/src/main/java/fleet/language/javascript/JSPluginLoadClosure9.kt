/*
 * Holds one AdhocProjectConfiguration and returns that same instance on every call.
 */
package fleet.language.javascript

import fleet.plugins.smartMode.common.AdhocProjectConfiguration

internal class JSPluginLoadClosure9(private val adhocProjectConfiguration: AdhocProjectConfiguration) : () -> AdhocProjectConfiguration {
  override fun invoke(): AdhocProjectConfiguration = adhocProjectConfiguration
}

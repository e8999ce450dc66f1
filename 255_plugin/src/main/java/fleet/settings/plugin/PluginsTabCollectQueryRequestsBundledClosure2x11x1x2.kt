/*
 * Keeps every plugin when the query is blank and otherwise only those whose readable name passes
 * isMatchingName against the query.
 */
package fleet.settings.plugin

import fleet.bundles.PluginDescriptor

internal class PluginsTabCollectQueryRequestsBundledClosure2x11x1x2(private val query: String) : (PluginDescriptor) -> Boolean {
  override fun invoke(it: PluginDescriptor): Boolean {
    return query.isBlank() || isMatchingName(it.readableName(), query)
  }
}

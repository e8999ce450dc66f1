/*
 * Exposes the LoadedPluginEntity::pluginSource property reference through a getter read on every
 * access.
 */
package fleet.ai.frontend.api.cloud

import fleet.kernel.plugins.LoadedPluginEntity

internal val GrazieCloudClientGrazieUserAgentPluginClosure
    get() = LoadedPluginEntity::pluginSource

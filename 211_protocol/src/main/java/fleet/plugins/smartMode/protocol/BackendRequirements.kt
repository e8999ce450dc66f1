/*
 * Serializable holder for the set of plugin references a backend requires.
 */
package fleet.plugins.smartMode.protocol

import kotlinx.serialization.Serializable

@Serializable
data class BackendRequirements(val pluginReferences: Set<BackendPluginReference>)

/*
 * Bundles a configurator id and a backend label with an optional suspending update callback, which
 * defaults to null.
 */
package fleet.plugins.smartMode.common

import fleet.api.FileAddress
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity

data class AdhocProjectConfiguration(
    val configuratorId: ConfiguratorId,
    val backendLabel: String,
    val updateListener: (suspend (FileAddress, SharedProjectRootEntity) -> Unit)? = null,
)

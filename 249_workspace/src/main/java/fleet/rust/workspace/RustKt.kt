/*
 * Holds the Rust language label and configurator id, plus a lazily created logger for the
 * workspace plugin that only this file can see.
 */
package fleet.rust.workspace

import fleet.common.fs.ConfiguratorId
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

const val RUST_LABEL: String = "rust"

@JvmField
internal val RUST_CONFIGURATOR_ID: ConfiguratorId = ConfiguratorId("Rust")

private val workspacePluginLogger: KLogger by lazy { KLoggers.logger(RustWorkspacePlugin::class) }

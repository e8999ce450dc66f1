/*
 * Wraps a per-host module-path resolver; the internal constructor keeps creation within this
 * module.
 */
package fleet.workspace.lsp.api

import fleet.api.ProjectRoot
import fleet.api.ProtocolPath
import fleet.common.topology.Host

class LspRunModuleConfigurator internal constructor(val path: suspend (Host, List<ProjectRoot>) -> ProtocolPath?)

/*
 * Supplies a download source and an executable name, each computed per host and project roots.
 */
package fleet.workspace.lsp.api

import fleet.api.ProjectRoot
import fleet.common.topology.Host

interface LspRunDownloadConfigurator {
  var source: suspend (Host, List<ProjectRoot>) -> LspDownloadSource
  var execName: suspend (Host, List<ProjectRoot>) -> String
}

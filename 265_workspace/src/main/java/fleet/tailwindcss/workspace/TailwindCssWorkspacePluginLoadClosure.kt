/*
 * Sets up a Tailwind CSS language server on an LspServerBuilder: its configurator id, label and
 * project file patterns for tailwind.config files. The server runs under a Node executable found
 * on the host. Client requests for document selection, initialization options and workspace
 * configuration are answered from the same createInitializationOptions result.
 */
package fleet.tailwindcss.workspace

import fleet.api.ProjectRoot
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.Pattern
import fleet.common.topology.Host
import fleet.plugins.javascript.common.node.findNodeExecutable
import fleet.workspace.lsp.LspConfigurationException
import fleet.workspace.lsp.ReportingOptions
import fleet.workspace.lsp.api.LspServerBuilder
import kotlinx.coroutines.CoroutineScope

internal object TailwindCssWorkspacePluginLoadClosure : (LspServerBuilder) -> Unit {
  override fun invoke(builder: LspServerBuilder) {
    builder.configuratorId = ConfiguratorId("TailwindCSS")

    builder.label = "tailwindcss"

    builder.projectFilePatterns =
      listOf(
        Pattern(arrayOf("tailwind.config.*js")),
        Pattern(arrayOf("tailwind.config.ts")),
      )

    builder.configure { _: CoroutineScope ->
      id = "tailwindcss-language-server"
      runLsp {
        // Node is looked up relative to the first project root, or globally when there is none
        module = { host: Host, projectRoots: List<ProjectRoot> ->
          findNodeExecutable(host, projectRoots.firstOrNull()?.fileAddress)
            ?: throw LspConfigurationException("Node.js not found")
        }
        options {
          // Node arguments come from the host file system only; project roots are ignored.
          execArgv = { host: Host, _: List<ProjectRoot> ->
            findExecutableArgs(host.fs)
          }
        }
      }

      configureClient {
        // Only documents whose media type is in mediaTypes get reporting options, with the mapped
        // language id; all others get null.
        documentSelector = { _, mediaType ->
          if (fleet.tailwindcss.workspace.mediaTypes.contains(mediaType)) {
            ReportingOptions(mapLanguageId(mediaType))
          } else null
        }

        initializationOptions = {
          createInitializationOptions()
        }

        // Rebuilds the options on every request and returns the entry under the requested section.
        workspaceConfiguration = { configurationItem ->
          createInitializationOptions()[configurationItem.section]
        }
      }
    }
  }
}

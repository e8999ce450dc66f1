/*
 * Implements TestingApi with endpoints that deliberately raise exceptions or backend out-of-memory
 * warnings, each starting its work on the plugin scope.
 */
package fleet.plugins.devkit.workspace

import fleet.api.HostId
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.plugins.devkit.protocol.TestingApi
import fleet.plugins.intellij.workspace.issueBackendOOMWarningAutoRestart
import fleet.plugins.intellij.workspace.issueBackendOOMWarningNoRestart
import fleet.util.UID
import kotlinx.coroutines.launch

internal class WorkspaceTestingApi(private val pluginScope: PluginScope) : TestingApi {

  /**
   * Starts two failures: one inside a saga and one in a coroutine launched directly on the plugin
   * scope, so both error paths can be triggered.
   */
  override suspend fun throwException() {
    pluginScope.saga {
      throw RuntimeException("test exception from saga")
    }
    pluginScope.launch {
      throw RuntimeException("test exception from the plain coroutine scope")
    }
  }

  override suspend fun throwIntellijOOMAuto() {
    pluginScope.saga {
      // The warning is issued from a shared block inside a change, within a saga.
      change {
        shared(this) {
          // The VM option sizes are fixed sample values, not a real backend process.
          issueBackendOOMWarningAutoRestart(oldVmOptionMb = 239, newVmOptionMb = 566)
        }
      }
    }
  }

  override suspend fun throwIntellijOOMManual(hostId: String) {
    pluginScope.saga {
      change {
        shared(this) {
          // hostId is parsed with UID.fromString and wrapped as the HostId that owns the warning.
          issueBackendOOMWarningNoRestart(fsdOwnerId = HostId(UID.fromString(hostId)), xmxIncreasedMb = 566)
        }
      }
    }
  }
}

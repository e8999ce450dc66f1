/*
 * Suspend function that asks for a REPL run for the file and project root, then binds the
 * resulting process to the console entity. It records the process on the console's notebook and as
 * its notebook id, registers a shared copy-output entity for it, selects it in the debug view, and
 * suspends until its status is terminal.
 */
package fleet.language.python

import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.common.debug.DebugBreakpointEntity
import fleet.common.debug.DebugConsoleCopyOutputEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.SequentialRunNodeEntity
import fleet.frontend.debug.NotebookEntity
import fleet.frontend.debug.selectProcessInDebugView
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.waitFor
import fleet.kernel.waitForNotNull
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import kotlinx.coroutines.launch

internal class PythonReplViewInitializeReplClosure4x1(
  private val fileAddress: FileAddress,
  private val pythonProjectRoot: SharedProjectRootEntity,
  private val pythonConsoleEntity: PythonConsoleEntity,
  private val pluginScope: PluginScope,
) : suspend (DebugBreakpointEntity) -> Unit {
  override suspend fun invoke(breakpoint: DebugBreakpointEntity) {
    // A failed or empty request result ends the call with nothing recorded or shown.
    val runNode = requestReplRun(fileAddress, pythonProjectRoot).await().getOrNull()
                  ?: return

    // A sequential run node wraps the actual process node, wait until it appears
    val newRunNode = if (runNode is SequentialRunNodeEntity) {
      waitForNotNull { runNode.nodes.firstOrNull() }
    }
    else {
      runNode
    }

    // If the console entity no longer exists, the process is stopped at once; otherwise stopping
    // is deferred until the console is disposed, and launched in the plugin scope.
    if (pythonConsoleEntity.exists()) {
      pythonConsoleEntity.onDispose(pluginScope) {
        pluginScope.launch {
          newRunNode.stop()
        }
      }
    } else {
      newRunNode.stop()
    }

    fleet.kernel.change {
      set(pythonConsoleEntity.notebook, NotebookEntity.runNodeEntityAttr, newRunNode)
      set(pythonConsoleEntity, PythonConsoleEntity.notebookIdAttr, PythonConsoleNotebookId(newRunNode.eid))
    }

    fleet.kernel.change {
      shared {
        new(DebugConsoleCopyOutputEntity) {
          it[DebugConsoleCopyOutputEntity.runNodeEntityAttr] = newRunNode
        }
      }
    }

    selectProcessInDebugView(newRunNode)
    fleet.kernel.waitFor { newRunNode.status.terminal }
  }
}

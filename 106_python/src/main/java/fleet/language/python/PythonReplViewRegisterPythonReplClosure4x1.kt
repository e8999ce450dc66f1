/*
 * Runs REPL initialization for a Python console entity inside a durable block, then removes that
 * entity in a change transaction.
 */
package fleet.language.python

import com.jetbrains.rhizomedb.exists
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

internal class PythonReplViewRegisterPythonReplClosure4x1(private val pluginScope: PluginScope) : suspend (CoroutineScope, PythonConsoleEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, pythonConsoleEntity: PythonConsoleEntity) {
    durable {
      try {
        initializeRepl(pythonConsoleEntity, pluginScope)
      }
      finally {
        change {
          if (pythonConsoleEntity.exists()) {
            delete(pythonConsoleEntity)
            true
          }
          else {
            false
          }
        }
      }
    }
  }
}

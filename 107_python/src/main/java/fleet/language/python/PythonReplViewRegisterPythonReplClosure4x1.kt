/*
 * Initializes a console entity's REPL under the plugin scope, then submits a change built from
 * that same entity.
 */
package fleet.language.python

import fleet.kernel.change
import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.CoroutineScope

internal class PythonReplViewRegisterPythonReplClosure4x1(val pluginScope: PluginScope) :
  suspend (CoroutineScope, PythonConsoleEntity) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope, pythonConsoleEntity: PythonConsoleEntity) {
    try {
      // A failure here still propagates, but only after the change in the finally block has been
      // applied.
      pythonConsoleEntity.initializeRepl(pluginScope)
    }
    finally {
      // runs whether or not the initialization succeeded
      change(PythonReplViewRegisterPythonReplClosure4x1x1(pythonConsoleEntity))
    }

  }

}

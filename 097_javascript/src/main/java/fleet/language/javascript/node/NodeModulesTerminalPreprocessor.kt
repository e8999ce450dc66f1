/*
 * Adds the working directory's node_modules/.bin folder to the front of a run task's PATH. It does
 * this only when the add-to-PATH setting is on and the directory is a node modules root; otherwise
 * the task comes back unchanged.
 */
package fleet.language.javascript.node

import fleet.common.settings.querySettingsKey
import fleet.frontend.run.api.terminal.RunTerminalPreprocessor
import fleet.frontend.run.api.terminal.forcePrependPath
import fleet.plugins.javascript.common.node.isNodeModulesRoot
import fleet.protocol.run.RunTask

interface NodeModulesTerminalPreprocessor : RunTerminalPreprocessor {
  override suspend fun preprocess(runTask: RunTask): RunTask {
    logger.debug { "Preprocess $runTask with node modules" }
    if (!querySettingsKey(addNodeModulesToPathKey)) return runTask

    val workingDir = runTask.workingDir
    if (!workingDir.isNodeModulesRoot()) return runTask

    // The folder is resolved under the working directory, not the project root.
    val binPath = workingDir.path.child("node_modules", ".bin").joinToString()
    logger.debug { "Add $binPath to PATH" }

    return runTask.forcePrependPath(binPath)
  }
}

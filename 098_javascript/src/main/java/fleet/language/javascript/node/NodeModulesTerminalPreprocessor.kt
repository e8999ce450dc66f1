/*
 * When the add-node-modules setting is on and the task's working directory is a node modules root,
 * this puts that directory's node_modules/.bin at the front of the task's PATH. In every other
 * case it returns the task unchanged.
 */
package fleet.language.javascript.node

import fleet.common.settings.querySettingsKey
import fleet.frontend.run.api.terminal.RunTerminalPreprocessor
import fleet.frontend.run.api.terminal.forcePrependPath
import fleet.plugins.javascript.common.node.isNodeModulesRoot
import fleet.protocol.run.RunTask

internal class NodeModulesTerminalPreprocessor : RunTerminalPreprocessor {
  override suspend fun preprocess(runTask: RunTask): RunTask {
    logger.debug { "Preprocess $runTask with node modules" }
    if (!querySettingsKey(addNodeModulesToPathKey)) return runTask

    val workingDir = runTask.workingDir
    // The directory check runs only after the setting check passes, so no filesystem test happens
    // when the feature is off.
    if (!workingDir.isNodeModulesRoot()) return runTask

    // This builds the working dir, node_modules, .bin child path and joins it into the string that
    // gets prepended.
    val binPath = workingDir.path.child("node_modules", ".bin").joinToString()
    logger.debug { "Add $binPath to PATH" }
    return runTask.forcePrependPath(binPath)
  }
}

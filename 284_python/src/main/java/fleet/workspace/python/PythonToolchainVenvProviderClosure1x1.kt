/*
 * Publishes the Python interpreters found in a project's virtual environments as a live toolchain
 * list. It runs a non-null query for the project root and, for each result (a file system plus its
 * venvs), builds one interpreter per venv. It then sorts the list with a comparator built from
 * PythonVersion, logs it and sends it through the producer scope.
 */
package fleet.workspace.python

import fleet.api.getName
import fleet.api.parent
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.rete.collect
import fleet.kernel.rete.queryNotNull
import fleet.python.common.PythonInterpreter
import fleet.python.common.binPython
import fleet.python.common.toToolchainDescriptor
import fleet.python.protocol.PythonToolchainFramework
import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.logging.KLogger
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.ProducerScope

private val logger: KLogger by lazy(PythonToolchainLoggerClosure2)

internal class PythonToolchainVenvProviderClosure1x1(
  private val projectRootEntity_: SharedProjectRootEntity,
) : suspend (ProducerScope<List<ToolchainDescription>>) -> Unit {
  // Each query result is handled in turn: wait, rebuild the whole list from scratch, then send it,
  // so consumers get the full list each time rather than changes.
  override suspend fun invoke(scope: ProducerScope<List<ToolchainDescription>>) {
    val vinRes = queryNotNull(PythonToolchainVenvProviderClosure1x1x1(projectRootEntity_))
    vinRes.collect { (fs_, venvs) ->
      delay(2.seconds) // debounce before rebuilding the interpreter list
      val pythons = venvs.mapNotNull { venv_ ->
        val pythonBin_ = venv_.fileAddress.binPython(fs_.os).path.joinToString()
        // fall back to the venv itself when it has no parent
        val venvName_ = (venv_.fileAddress.parent() ?: venv_.fileAddress).getName()
        // For a venv at /proj/.venv the parent is /proj, so the entry is named "Python ('proj')"
        // and listed under the virtual environments group.
        val interpreter_ = PythonInterpreter(path = pythonBin_,
                                             name = "Python ('${venvName_}')",
                                             group = "Virtual Environments",
                                             framework = PythonToolchainFramework.VENV)
        interpreter_.toToolchainDescriptor(fs_)
      }.sortedWith(PythonToolchainVenvProviderInvokeSuspendLambdaInlinedSortedByDescendingClosure1x1x2x2x1(PythonVersion))
      logger.info { "Updated python venv interpreters: $pythons" }
      // send suspends while the channel cannot take more elements, so a slow consumer also holds
      // up handling of the next query result.
      scope.send(pythons)
    }
  }
}

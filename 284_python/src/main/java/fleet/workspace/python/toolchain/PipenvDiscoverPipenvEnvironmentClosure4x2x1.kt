package fleet.workspace.python.toolchain

import fleet.api.FileAddress
import fleet.common.SimpleProgressProvider
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Host
import fleet.python.common.PythonInterpreter
import fleet.python.common.toToolchainDescriptor
import fleet.python.protocol.PythonToolchainFramework
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.CoroutineScope

/**
 * Discovers the Pipenv environment by running `pipenv run python -c "import sys; print(sys.executable)"`
 * and builds a toolchain descriptor for the reported interpreter.
 */
internal class PipenvDiscoverPipenvEnvironmentClosure4x2x1(
  private val host: Host,
  private val pipenvExecutable: FileAddress,
  private val projectRoot: SharedProjectRootEntity,
) : suspend (CoroutineScope, SimpleProgressProvider) -> ToolchainDescription? {
  /**
   * Returns null when the Pipenv command yields no output, so the caller gets no toolchain rather
   * than one with an empty path; scope and progress are not used here.
   */
  override suspend fun invoke(scope: CoroutineScope, progress: SimpleProgressProvider): ToolchainDescription? {
    // First, get the Python path from Pipenv
    val pythonPath = host.exec.executeSafe(
      pipenvExecutable,
      listOf("run", "python", "-c", "import sys; print(sys.executable)"),
      projectRoot.fileAddress,
      "Pipenv",
    )?.trim() ?: return null

    // The path is trimmed first because print appends a newline that would otherwise end up inside
    // the interpreter path.
    val pythonInterpreter = PythonInterpreter(
      path = pythonPath,
      group = "Pipenv Environments",
      framework = PythonToolchainFramework.PIPENV,
    )

    // The descriptor is built through the same host's file system that ran Pipenv, so the path is
    // resolved where it was reported.
    return pythonInterpreter.toToolchainDescriptor(host.fs)
  }
}

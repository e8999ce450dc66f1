/*
 * Runs Poetry in the project root to ask its environment for the Python executable path, wraps
 * that path in a Poetry interpreter and converts it into a toolchain description. The class is a
 * suspend function object built from the host, the Poetry executable and the project root, and
 * invoke does not use its scope or progress arguments.
 */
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

internal class PoetryDiscoverPoetryEnvironmentClosure4x2x1(
    private val host: Host,
    private val poetryExecutable: FileAddress,
    private val projectRoot: SharedProjectRootEntity,
) : suspend (CoroutineScope, SimpleProgressProvider) -> ToolchainDescription? {
    /**
     * When executeSafe yields null, discovery ends with null and no Poetry environment is
     * reported.
     */
    override suspend fun invoke(scope: CoroutineScope, progress: SimpleProgressProvider): ToolchainDescription? {
        // Asks Poetry for the path of the Python executable of the project's environment
        val output = host.exec.executeSafe(
            poetryExecutable,
            listOf("-q", "run", "python", "-c", "import sys; print(sys.executable)"),
            projectRoot.fileAddress,
            "Poetry"
        ) ?: return null

        // Trimming removes the newline that print adds, so "/venv/bin/python\n" becomes
        // "/venv/bin/python".
        val pythonInterpreter = PythonInterpreter(
            path = output.trim(),
            group = "Poetry Environments",
            framework = PythonToolchainFramework.POETRY,
        )
        return pythonInterpreter.toToolchainDescriptor(host.fs)
    }
}

package fleet.workspace.python

import fleet.common.topology.Service
import fleet.python.protocol.PythonApi
import kotlinx.coroutines.CoroutineScope

// Activates the virtual environment of the interpreter, if there is a Python service
internal class PythonLauncherLaunchActivatedEnvClosure2x1(
    private val pythonService: Service<PythonApi>?,
    private val pythonExecPath: String
) : suspend (CoroutineScope) -> Map<String, String>? {
    /**
     * Returns null without calling anything when there is no Python service; otherwise the service
     * decides.
     */
    override suspend fun invoke(scope: CoroutineScope): Map<String, String>? =
        pythonService?.api?.maybeActivateVenv(pythonExecPath)
}

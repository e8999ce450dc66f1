package fleet.plugins.dotnet.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.launchOnEachEntity
import kotlinx.coroutines.CoroutineScope

internal class DotnetWorkspacePluginLoadClosure8 : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        launchOnEachEntity(SharedProjectRootEntity) {
            if (it.tag.label == "resharper-content-root") {
                handleSolutionFiles(it)
            }
        }
    }
}

package fleet.plugins.dotnet.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

internal class DotnetWorkspacePluginLoadClosure8x1 : suspend (CoroutineScope, SharedProjectRootEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, root: SharedProjectRootEntity) {
    durable {
      if (root.tag.label == "resharper-content-root") {
        handleSolutionFiles(root)
      }
    }
  }
}

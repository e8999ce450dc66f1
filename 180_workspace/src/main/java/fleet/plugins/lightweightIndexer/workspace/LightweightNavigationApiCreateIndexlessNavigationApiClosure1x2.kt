/*
 * Runs for one workspace root: a database change creates a SymbolIndexEntity for that root and the
 * holder, then a coroutine is launched in the given scope with that entity and the root's
 * directory.
 */
package fleet.plugins.lightweightIndexer.workspace

import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LightweightNavigationApiCreateIndexlessNavigationApiClosure1x2(private val holder: IndexesHolderEntity) :
  suspend (CoroutineScope, SharedWorkspaceRootEntity) -> Unit {
  override suspend operator fun invoke(scope: CoroutineScope, wsRootEntity: SharedWorkspaceRootEntity) {
    val rootDirAddress = wsRootEntity.dirAddress
    val rootFile = rootDirAddress.path.toFile()
    val symbolIndexEntity = change(LightweightNavigationApiCreateIndexlessNavigationApiSymbolIndexEntityClosure1x2x1(wsRootEntity, holder, rootFile)) as SymbolIndexEntity
    // The launch comes after change returns, so the launched block always receives an entity that
    // already exists.
    scope.launch(block = LightweightNavigationApiCreateIndexlessNavigationApiClosure1x2x1(symbolIndexEntity, rootDirAddress))
  }
}

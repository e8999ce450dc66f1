/*
 * Pairs the downloading entity with the file-system daemon found for its host id, or returns null
 * when the lookup finds none.
 */
package fleet.plugins.intellij.workspace

import fleet.common.topology.Fsdaemon

internal object IntellijBackendDownloadingDownloadIntellijWorkerClosure2 : (DownloadingBackendEntity) -> Pair<DownloadingBackendEntity, Fsdaemon>? {
  override fun invoke(entity: DownloadingBackendEntity): Pair<DownloadingBackendEntity, Fsdaemon>? {
    val fs = Fsdaemon.lookup(entity.hostId)
    return fs?.let { entity to it }
  }
}

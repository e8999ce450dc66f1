package fleet.plugins.dotnet.workspace

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.plugins.dotnet.common.entities.DownloadDotnetBackendRequestEntity
import fleet.plugins.dotnet.common.entities.InstalledDotnetBackendEntity

/**
 * Checks that no backend is installed yet on the host of [request].
 */
internal class DotnetWorkspacePluginLoadClosure4x1x1x1(private val request: DownloadDotnetBackendRequestEntity): () -> Boolean {
  override fun invoke(): Boolean {
    // Any one installed backend on the same host is enough; the attribute is non-unique, so
    // several may exist.
    val existingInstalledBackend = entityOnNonUniqueAttribute(InstalledDotnetBackendEntity.hostIdAttr, request.hostId)
    // True means a download for this host is still needed.
    return existingInstalledBackend == null
  }
}

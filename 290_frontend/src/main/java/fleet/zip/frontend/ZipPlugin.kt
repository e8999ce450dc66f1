/*
 * Adds zip and jar archive support to the frontend. A background worker watches every
 * ZipFileEntity and launches a durable content load for each archive that is out of date. A
 * navigation dispatcher sends .zip and .jar addresses to the zip view type. That view type is
 * registered here with its location serializer and builder.
 */
package fleet.zip.frontend

import fleet.api.name
import fleet.common.topology.Filesystem
import fleet.frontend.navigation.fileAddress
import fleet.frontend.navigation.fileNavigationDispatcher
import fleet.frontend.navigation.viewType
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.navigation.common.api.ViewLocation
import fleet.rpc.client.durable

internal class ZipPlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = Companion

  override fun ContributionScope.load(pluginScope: PluginScope) {
    worker("loading zip file structure") {
      each(ZipFileEntity).mapNotNull { zipFileEntity ->
        Filesystem.lookup(zipFileEntity.fileEntity.fileAddress.hostId)?.let { fs ->
          val lastSeenHash = zipFileEntity.fileEntity.lastSeenHash?.getOrNull()
          // skip archives whose content was already loaded for the current hash
          Triple(zipFileEntity, fs, lastSeenHash).takeIf {
            // An entry is skipped only when lastLoadedHash is non-null and equals the current
            // hash. For example, a loaded hash of null (never loaded) or a mismatch triggers a
            // reload.
            !(zipFileEntity.lastLoadedHash?.let { it == lastSeenHash } ?: false)
          }
        }
      }.launchOnEach { (zip, filesystem, hash) ->
        durable {
          loadZipContent(zip, filesystem.fs, hash)
        }
      }
    }

    // Since && binds tighter than ||, this returns null for a null address, and also when the name
    // ends in neither .zip nor .jar. A null name counts as no match.
    fileNavigationDispatcher(priority = 100) { addressData ->
      val address = addressData.fileAddress
      if (address == null || !(address.name?.endsWith(".zip") ?: false) && !(address.name?.endsWith(".jar") ?: false)) null
      else ViewLocation(ZipFileViewTypeId, ZipFileLocation(address))
    }


    viewType(viewTypeId = ZipFileViewTypeId, location = ZipFileLocation.serializer(), dsl = ZipPluginLoadClosure3)
  }

  companion object : Plugin.Key<Unit>
}

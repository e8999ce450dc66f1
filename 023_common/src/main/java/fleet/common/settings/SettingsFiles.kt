package fleet.common.settings

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.createFile
import fleet.api.exists
import fleet.api.getOrThrow
import fleet.api.parent
import fleet.common.document.DocumentEntity
import fleet.common.topology.Filesystem
import fleet.kernel.change
import fleet.kernel.queryAsFlow
import fleet.kernel.waitForNotNull
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Makes sure the settings file at [fileAddress] exists, creating its directory and the file with an empty object `{}`
 * (an empty config; an empty text has no top-level value for the schema checker) when it is missing. Fails when no
 * filesystem serves the file's host or the file cannot be created.
 */
suspend fun getOrCreateSettingsFile(fileAddress: FileAddress) {
  val fs = requireNotNull(Filesystem.lookup(fileAddress.hostId)) { "no filesystem for ${fileAddress.hostId}" }.fs
  if (fs.exists(fileAddress.path, followSymlinks = true)) return
  fileAddress.parent()?.let { parent -> fs.createDirectoryAll(parent.path).getOrThrow() }
  fs.createFile(fileAddress.path, "{}".encodeToByteArray()).getOrThrow()
}

/**
 * For each entity of [entityType], parses the text of its [document] with [parse] whenever that text changes and
 * hands the result to [update] in a change. Entities or documents that are gone are skipped. Runs until cancelled.
 */
suspend fun <E : Entity, T> parseConfigsFromDocument(
  entityType: EntityType<E>,
  document: (E) -> DocumentEntity?,
  parse: (String) -> T,
  update: ChangeScope.(E, T) -> Unit,
) {
  entityType.each().launchOnEach { entity ->
    queryAsFlow { if (entity.exists()) document(entity)?.takeIf { it.exists() }?.text else null }
      .distinctUntilChanged()
      .collectLatest { text ->
        if (text != null) {
          val parsed = parse(text.toString())
          change { if (entity.exists()) update(entity, parsed) }
        }
      }
  }
}

/**
 * The top-level settings file of the host [hostId], created (with its directory) when missing. Waits until the host
 * has told where that file is.
 */
suspend fun getOrCreateHostSettingsFile(hostId: HostId): FileAddress {
  val path = waitForNotNull { topLevelSettingsFileProtocolPath(hostId) }
  val fileAddress = FileAddress(hostId, path)
  getOrCreateSettingsFile(fileAddress)
  return fileAddress
}

@JvmName("getOrCreateHostSettingsFileOf")
suspend fun HostId.getOrCreateHostSettingsFile(): FileAddress = getOrCreateHostSettingsFile(this)

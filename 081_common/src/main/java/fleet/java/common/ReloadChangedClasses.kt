@file:JvmName("ReloadChangedClasses")

package fleet.java.common

import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.new
import fleet.api.HostId
import fleet.api.ProjectRootStatus
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.errorOrNull
import fleet.api.ioException
import fleet.api.readFile
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.notifications.initSharedNotification
import fleet.common.topology.Filesystem
import fleet.common.topology.Service
import fleet.common.topology.all
import fleet.common.topology.legacyProvider
import fleet.java.protocol.HotswapApi
import fleet.kernel.change
import fleet.kernel.shared
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.serialization.json.Json

private val logger: KLogger by lazy { KLoggers.logger(HotswapService::class) }

/**
 * After a build of this project root that was told to list the class files it wrote (the JPS build's
 * `generatedFilesFilePath`, a file on the root's host), lets the JVM being debugged take them in as [settings]
 * say: [RunHotswapSettings.Always] reloads them at once through the hot swap service that serves this root;
 * [RunHotswapSettings.Ask] leaves a [HotswapRequestSharedNotificationEntity], whose notification asks the user
 * and reloads on "Reload" (a request still unanswered for this root takes the new files in, so one question
 * stands per root); [RunHotswapSettings.Never] does nothing. Nothing happens without a list ([generatedFilesFile]
 * null: no debug session when the build started), when the build wrote no file or an empty one, or when no hot
 * swap service serves the root.
 */
suspend fun SharedProjectRootEntity.maybeReloadChangedClasses(generatedFilesFile: ProtocolPath?, settings: RunHotswapSettings) {
  if (generatedFilesFile == null || settings == RunHotswapSettings.Never) return
  val root = this
  val generatedPaths = readGeneratedPaths(root.fileAddress.hostId, generatedFilesFile) ?: return
  if (generatedPaths.values.all { it.isEmpty() }) return
  val hotswapService = hotswapServiceOf(root)
  if (hotswapService == null) {
    logger.info { "No hot swap service serves ${root.fileAddress.path.joinToString()}; its changed classes are not reloaded" }
    return
  }
  when (settings) {
    RunHotswapSettings.Always -> {
      val error = HotswapService(hotswapService.api).reloadChangedClasses(root.id, generatedPaths).errorOrNull()
      if (error != null) logger.warn { "Reloading the changed classes of ${root.fileAddress.path.joinToString()} failed: ${error.message}" }
    }
    RunHotswapSettings.Ask -> {
      val provider = hotswapService.provider.legacyProvider
      if (provider == null) {
        logger.info { "The hot swap service of ${root.fileAddress.path.joinToString()} has no provider entity; no reload is asked for" }
        return
      }
      change {
        shared {
          val pending = lookup(HotswapRequestSharedNotificationEntity::projectRootEntity, root)
            .firstOrNull { it.hotswapServiceProvider == provider }
          if (pending != null) {
            pending.generatedPaths = mergeGeneratedPaths(pending.generatedPaths, generatedPaths)
          }
          else {
            new(HotswapRequestSharedNotificationEntity::class) {
              initSharedNotification()
              hotswapServiceProvider = provider
              projectRootEntity = root
              this.generatedPaths = generatedPaths
            }
          }
        }
      }
    }
    RunHotswapSettings.Never -> Unit
  }
}

/**
 * The class files a build wrote, by the name of their module: the list file holds them as a JSON object of
 * module names to arrays of paths. Null when the file cannot be read (the build stopped before writing it) or
 * holds something else; a blank file is an empty list.
 */
private suspend fun readGeneratedPaths(hostId: HostId, file: ProtocolPath): Map<String, Set<String>>? {
  val fs = Filesystem.lookup(hostId)?.fs ?: run {
    logger.info { "No filesystem on host $hostId to read the generated files list $file from" }
    return null
  }
  val text = when (val result = fs.readFile(file)) {
    is RpcResult.Success -> result.value.decodeToString()
    is RpcResult.Failure -> {
      logger.info(ioException(result.error)) { "The build wrote no generated files list at $file" }
      return null
    }
  }
  if (text.isBlank()) return emptyMap()
  return runCatching { Json.decodeFromString<Map<String, Set<String>>>(text) }
    .onFailure { logger.warn(it) { "The generated files list at $file is not a JSON object of module names to paths" } }
    .getOrNull()
}

/** The hot swap service that serves [root] (one of its providers' project roots that is not ignored). */
private fun hotswapServiceOf(root: SharedProjectRootEntity): Service<HotswapApi>? =
  all(HotswapApi).firstOrNull { service ->
    SharedProjectRootStatusEntity.providerAttr.entities(service.provider)
      .any { it.root == root && it.status !is ProjectRootStatus.Ignored }
  }

/** The paths of both lists, module by module. */
private fun mergeGeneratedPaths(old: Map<String, Set<String>>, new: Map<String, Set<String>>): Map<String, Set<String>> =
  (old.keys + new.keys).associateWith { module -> old[module].orEmpty() + new[module].orEmpty() }

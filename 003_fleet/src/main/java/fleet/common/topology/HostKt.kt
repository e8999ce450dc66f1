/*
 * Turns raw path strings into file addresses on a filesystem's host, and looks up host entities
 * and the services they serve in the rhizomedb database. Typed service lookups run through a
 * cached query keyed by service class and host. Host lookup by id either returns null or fails
 * with an error.
 */
@file:JvmName("HostKt")

package fleet.common.topology

import com.jetbrains.rhizomedb.cachedQuery
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.lookup

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.separator
import fleet.common.FsService
import fleet.common.currentWorkspace

import kotlin.reflect.KClass

val servingHostKey: Contract.MetaKey<HostId> = Contract.MetaKey("fleet.topology.servingHost", HostId.Companion.serializer())

// parsing

fun Filesystem.parseToFileAddress(
  rawPath: String,
  workingDir: FileAddress? = null,
): Result<FileAddress> {
  // Absolute paths are checked first; the working directory is used only for paths that neither
  // are absolute nor start with '~'.
  val protocolPath: Result<ProtocolPath> = when {
    ProtocolPath.isAbsolutePath(rawPath, os) -> ProtocolPath.parsePath(os, rawPath)
    rawPath.startsWith('~') -> runCatching {
      val home = requireNotNull(userHome).path
      // A lone "~" yields the home path; otherwise the text after the first separator is resolved
      // against home, so "~/a/b" with "/" gives home/a/b. A null userHome throws inside
      // runCatching and becomes a failure.
      if (rawPath.length == 1) home else home.resolveChild(rawPath.substringAfter(os.separator))
    }
    workingDir != null -> Result.success(workingDir.path.resolveChild(rawPath))
    else -> Result.failure(IllegalArgumentException("Relative path was given without working directory"))
  }
  // A failure passes through unchanged; a success pairs the path with this filesystem's hostId.
  return protocolPath.map { path ->
    FileAddress(hostId, path)
  }
}

// A host is orphaned when no endpoint, host, filesystem, provider, service or the current workspace refers to it.
val HostEntity.isOrphaned: Boolean
  get() = TopologyEndpointEntity.RunningOnHostIdAttr.entities(hostId).isEmpty()
          && Host.lookup(hostId) == null
          && Filesystem.lookup(hostId) == null
          && LegacyServiceProviderEntity.HostAttr.entities(this).isEmpty()
          && lookup(HostServiceEntity<*>::servingHost, this).isEmpty()
          && currentWorkspace()?.workspaceHostId != hostId

val HostServiceEntity<*>.servingHostId: HostId
  get() = servingHost.hostId

inline fun <reified T : HostServiceEntity<*>> HostEntity.service(): T? =
  service(T::class)

fun <T : HostServiceEntity<*>> HostEntity.service(serviceClass: KClass<T>): T? =
  cachedQuery(HostServiceQuery(serviceClass, this))

// Services served by this host.
private val HostEntity.services: Set<HostServiceEntity<*>>
  get() = lookup(HostServiceEntity<*>::servingHost, this)

@Deprecated("Use fleet.common.topology.Host or fleet.common.topology.Filesystem depending on the required set of services")
inline fun <reified T : HostServiceEntity<*>> HostServiceEntity<*>.siblingService(): T? =
  servingHost.service<T>()

private fun HostEntity.describeHost(): String = "Host $hostId($label), services: $services"

/**
 * When no FsService is found, the error message lists the host id, its label and every service it
 * serves.
 */
val HostEntity.fs: FsService
  get() = service<FsService>() ?: error("No FsService, ${describeHost()}")

fun hostOrNull(
  hostId: HostId,
): HostEntity? =
  HostEntity.HostIdAttr.entity(hostId)

fun host(
  hostId: HostId,
): HostEntity =
  checkNotNull(hostOrNull(hostId)) {
    "Illegal state, file: $hostId is from the host which is not connected to the workspace"
  }

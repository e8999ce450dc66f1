/*
 * Turns path strings into FileAddress values bound to a Filesystem's hostId and os, and finds the
 * service entities serving a HostEntity. Lookup by class goes through cachedQuery, while
 * services() and isOrphaned read the servingHost references directly. The fs property fails with
 * the host's id, label and services when no FsService exists.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.cachedQuery
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.lookup

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.resolveChild
import fleet.api.getSeparator
import fleet.common.FsService
import fleet.common.currentWorkspace
import fleet.common.parsePath

import kotlin.reflect.KClass

internal val ServingHostKey = Contract.MetaKey<HostId>("fleet.topology.servingHost", HostId.serializer())

fun Filesystem.parseToFileAddress(path: String): Result<FileAddress> {
    return FileAddress.parsePath(hostId, os, path)
}

/**
 * Absolute paths are parsed as given, a leading ~ is resolved against userHome, and anything else
 * is resolved against workingDir. Each success is then wrapped with this filesystem's hostId.
 */
fun Filesystem.parseToFileAddress(rawPath: String, workingDir: FileAddress?): Result<FileAddress> {
    return (if (ProtocolPath.isAbsolutePath(rawPath, os)) {
      ProtocolPath.parsePath(os, rawPath)
    }
    else if (rawPath.startsWith('~')) {
      // A lone ~ gives the home path itself, while for ~/a/b the text after the first separator,
      // a/b, is resolved under home. A null userHome makes requireNotNull throw, and runCatching
      // returns that as a failure.
      kotlin.runCatching { requireNotNull(userHome).path.let { home -> if (rawPath.length == 1) home else home.resolveChild(rawPath.substringAfter(getSeparator(os))) } }
    }
    else {
      if (workingDir != null) {
        Result.success(workingDir.path.resolveChild(rawPath))
      }
      else {
        // Relative input with no working directory yields a failure instead of throwing.
        Result.failure(IllegalArgumentException("Relative path was given without working directory"))
      }
    }).map { FileAddress(hostId, it) }
}

/**
 * True only when nothing refers to this host: no endpoint runs on its hostId, and no Host or
 * Filesystem has that id. No provider or host service may point at this entity, and it must not be
 * the current workspace's host.
 */
fun HostEntity.isOrphaned(): Boolean {
  return TopologyEndpointEntity.runningOnHostIdAttr.entities(this.hostId).isEmpty() &&
         Host.lookup(hostId) == null &&
         Filesystem.lookup(hostId) == null &&
         ServiceProviderEntity::host.lookup(this).isEmpty() &&
         HostServiceEntity<*>::servingHost.lookup(this).isEmpty() &&
         currentWorkspace()?.workspaceHostId != hostId
}

val HostServiceEntity<*>.servingHostId: HostId
    get() = servingHost.hostId

/** Function form of [servingHostId]. */
@JvmName("servingHostIdOf")
fun HostServiceEntity<*>.getServingHostId(): HostId = servingHostId

/** [servingHostId] of [service]. */
@JvmName("servingHostIdOfService")
fun getServingHostId(service: HostServiceEntity<*>): HostId = service.servingHostId

inline fun <reified T : HostServiceEntity<*>> HostEntity.service(): T? {
  return service(T::class)
}

/**
 * Runs a HostServiceQuery built from serviceClass and this host through cachedQuery.
 */
fun <T : HostServiceEntity<*>> HostEntity.service(serviceClass: KClass<T>): T? {
  return cachedQuery(HostServiceQuery(serviceClass, this))
}

internal fun HostEntity.services(): Set<HostServiceEntity<*>> {
  return HostServiceEntity<*>::servingHost.lookup(this)
}

@Deprecated("Use fleet.common.topology.Host or fleet.common.topology.Filesystem depending on the required set of services")
inline fun <reified T : HostServiceEntity<*>> HostServiceEntity<*>.siblingService(): T? {
  return servingHost.service<T>()
}

private fun HostEntity.describeHost(): String {
  return "Host ${hostId}($label), services: ${services()}"
}
/**
 * error() throws IllegalStateException naming the host when no FsService is found.
 */
val fleet.common.topology.HostEntity.fs: FsService
  get() = service<FsService>() ?: error("No FsService, ${describeHost()}")

/** The call form `parseToFileAddress(filesystem, …)`: the same as the receiver forms. */
@JvmName("parseToFileAddressIn")
fun parseToFileAddress(filesystem: Filesystem, path: String): Result<FileAddress> = filesystem.parseToFileAddress(path)

@JvmName("parseToFileAddressIn")
fun parseToFileAddress(filesystem: Filesystem, rawPath: String, startFrom: FileAddress?): Result<FileAddress> =
  filesystem.parseToFileAddress(rawPath, startFrom)

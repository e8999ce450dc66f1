/*
 * Stores and reads a run task's project root in its meta map, and resolves toolchains by trying
 * that root before the working directory's host.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.getRequired
import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.hostOrNull
import fleet.kernel.Durable
import fleet.kernel.byUidOrNull
import fleet.protocol.run.RunTask
import fleet.toolchain.common.api.get
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKey
import fleet.util.UID
import fleet.util.serialization.defaultJson

/**
 * Meta key under which withLocation writes the root and location reads it back.
 */
private const val ORIGINAL_LOCATION = "originalLocation"

// The project root is kept in the task meta as a serialized UID.
fun RunTask.location(): SharedProjectRootEntity? {
  // A task without this key has no recorded root, so null is returned.
  val location = meta[ORIGINAL_LOCATION] as String? ?: return null
  val uid = defaultJson.decodeFromString(UID.serializer(), location)
  // Null when no entity with that UID exists.
  return uid.byUidOrNull() as SharedProjectRootEntity?
}

/**
 * Passing null returns the task unchanged, so an earlier stored root stays in place.
 */
fun RunTask.withLocation(location: SharedProjectRootEntity?): RunTask =
  if (location != null) {
    // Stores the root's Durable.id, which getRequired demands be present.
    copy(
      meta = meta + (ORIGINAL_LOCATION to defaultJson.encodeToString(UID.serializer(), location.getRequired(Durable.id)))
    )
  } else this

fun RunTask.projectDir(): FileAddress? =
  location()?.fileAddress

/**
 * Project context wins. If there is no stored root or it yields nothing, the working directory's
 * host is used, and the result is null when that host isn't known.
 */
fun RunTask.getToolchainDescription(key: ToolchainKey): ToolchainDescription? =
  location()?.let { context ->
    get(key, context)
  } ?: workingDir.hostId.let { hostId -> hostOrNull(hostId)?.hostId?.let { hostUid -> get(key, hostUid) } }

/*
 * Keeps a task's project root in the task's meta map. withLocation stores the root's id as JSON
 * under one key, and location decodes that id and resolves the entity; the other helpers build on
 * location.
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

private const val ORIGINAL_LOCATION = "originalLocation"

@Deprecated("Use with care. This property is broken by design and might yield an incorrect project root. Prefer to use projectDir()")
fun RunTask.location(): SharedProjectRootEntity? {
  // A missing key yields null, and a null from byUidOrNull also passes the nullable cast.
  return meta[ORIGINAL_LOCATION]?.let { serialNumber ->
    byUidOrNull(defaultJson.decodeFromString(UID.serializer(), serialNumber)) as SharedProjectRootEntity?
  }
}

fun RunTask.withLocation(sharedProjectRootEntity: SharedProjectRootEntity?): RunTask {
  // A null root returns the task unchanged, so any stored location is kept, not cleared.
  return if (sharedProjectRootEntity != null) {
    this.copy(
      meta = this.meta +
             (ORIGINAL_LOCATION to defaultJson.encodeToString(UID.serializer(), sharedProjectRootEntity.getRequired(Durable.id)))
    )
  }
  else this
}

fun RunTask.projectDir(): FileAddress? {
  return location()?.fileAddress
}

/**
 * Prefers the toolchain from the project root. It falls back to the working directory's host when
 * there is no root or the root gives no description.
 */
fun RunTask.getToolchainDescription(key: ToolchainKey): ToolchainDescription? =
  location()
    ?.let { floeSharedProjectRootEntity ->
      key.get(floeSharedProjectRootEntity)
    }
  ?: hostOrNull(workingDir.hostId)?.let { key.get(it.hostId) }

/*
 * Stores key/value metadata as ProjectMetaEntity records, each found by an (owner UID, key) pair
 * and holding a base value and an overriding value. The owner is either a shared project root, by
 * its id's uid, or a host, by its uid. Each suspend entry opens change and shared, then calls a
 * SharedChangeScope function whose private helper creates, updates or deletes the record before
 * stamping its storage key (and, for roots, the root link and configurator). A record is deleted
 * only when both values end up null.
 */
package fleet.common.project

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.get
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.getSelfAndParents
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.Tag
import fleet.common.workspaceDbStorageKey
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.shared
import fleet.util.UID
import kotlinx.serialization.json.JsonElement

/**
 * Collects the records whose projectRoot attribute points at this root. Only the root variants set
 * that link, so host-owned records never appear here; the set is empty when there are none.
 */
val SharedProjectRootEntity.meta: Set<ProjectMetaEntity>
  get() = entities(ProjectMetaEntity.projectRoot, this)

/** The same as [meta], in the function form that some callers use. */
@JvmName("getMetaOf")
fun SharedProjectRootEntity.getMeta(): Set<ProjectMetaEntity> = meta

/**
 * Finds the record through the (owner, key) index, using the uid of this root's id.
 */
fun SharedProjectRootEntity.lookupMeta(key: String): ProjectMetaEntity? =
  lookupProjectRootMetaEntity(id.uid, key)

fun lookupProjectRootMetaEntity(hostId: HostId, key: String): ProjectMetaEntity? =
  lookupProjectRootMetaEntity(hostId.uid, key)

/**
 * Opens its own change and shared scope; code already inside a SharedChangeScope calls
 * overrideProjectRootMeta directly.
 */
suspend fun SharedProjectRootEntity.overrideMeta(key: String, overrideValue: JsonElement?, configuratorId: ConfiguratorId?) =
  change {
    shared {
      overrideProjectRootMeta(this@overrideMeta, key, overrideValue, configuratorId)
    }
  }

fun SharedChangeScope.overrideProjectRootMeta(projectRoot: SharedProjectRootEntity, key: String, overrideValue: JsonElement?, configuratorId: ConfiguratorId?) {
  // The helper returns null when it deleted the record, so these attributes are written only onto
  // a surviving record. They are rewritten on every call, so the latest storage key and
  // configurator replace earlier ones.
  overrideMeta(projectRoot.id.uid, key, overrideValue)?.let {
    it[Durable.storageKeyAttr] = projectRoot[Durable.storageKeyAttr]
    it[ProjectMetaEntity.projectRoot] = projectRoot
    it[ProjectMetaEntity.configurator] = configuratorId
  }
}

suspend fun overrideProjectMeta(hostId: HostId, key: String, overrideValue: JsonElement?) = change {
  shared {
    overrideHostProjectMeta(hostId, key, overrideValue)
  }
}

fun SharedChangeScope.overrideHostProjectMeta(hostId: HostId, key: String, overrideValue: JsonElement?) {
  // Host-owned records get the workspace storage key and no root link or configurator.
  overrideMeta(hostId.uid, key, overrideValue)?.let {
    it[Durable.storageKeyAttr] = workspaceDbStorageKey
  }
}

/**
 * A null value clears the override. If there is no record, or the record has no base value, any
 * record is deleted and null is returned; otherwise only the override is cleared. Example: base A
 * with override B, then an override of null leaves A alone. A non-null value updates the existing
 * override or creates a record with owner, key and index.
 */
private fun SharedChangeScope.overrideMeta(ownerId: UID, key: String, overrideValue: JsonElement?): ProjectMetaEntity? =
  when (overrideValue) {
    null -> {
      val existingProjectRootMeta = lookupProjectRootMetaEntity(ownerId, key)
      if (existingProjectRootMeta?.baseValue == null) {
        existingProjectRootMeta?.also { delete(it) }
        null
      }
      else { // just delete the override value
        existingProjectRootMeta
          .apply {
            set(ProjectMetaEntity.overriddenValue, null)
          }
      }
    }
    else -> {
      // The lookup matches ownerKeyIndex, so a new record's index must equal ownerId to key.
      lookupProjectRootMetaEntity(ownerId, key)
        ?.apply {
          set(ProjectMetaEntity.overriddenValue, overrideValue)
        }
      ?: new_(ProjectMetaEntity) {
        it[ProjectMetaEntity.ownerId] = ownerId
        it[ProjectMetaEntity.key] = key
        it[ProjectMetaEntity.ownerKeyIndex] = ownerId to key
        it[ProjectMetaEntity.overriddenValue] = overrideValue
      }
    }
  }

suspend fun SharedProjectRootEntity.setMeta(key: String, value: JsonElement?, configuratorId: ConfiguratorId?) = change {
  shared {
    setProjectRootMeta(this@setMeta, key, value, configuratorId)
  }
}

fun SharedChangeScope.setProjectRootMeta(projectRoot: SharedProjectRootEntity, key: String, value: JsonElement?, configuratorId: ConfiguratorId?) {
  setMeta(projectRoot.id.uid, key, value)?.let {
    it[Durable.storageKeyAttr] = projectRoot[Durable.storageKeyAttr]
    it[ProjectMetaEntity.projectRoot] = projectRoot
    it[ProjectMetaEntity.configurator] = configuratorId
  }
}

suspend fun setProjectMeta(hostId: HostId, key: String, value: JsonElement?) = change {
  shared {
    setHostProjectMeta(hostId, key, value)
  }
}

fun SharedChangeScope.setHostProjectMeta(hostId: HostId, key: String, value: JsonElement?) {
  setMeta(hostId.uid, key, value)?.let {
    it[Durable.storageKeyAttr] = workspaceDbStorageKey
  }
}

/**
 * Mirrors overrideMeta on the base slot. Example: base A with override B, then setting null leaves
 * a record holding only B; with no override, the record is deleted.
 */
private fun SharedChangeScope.setMeta(ownerId: UID, key: String, value: JsonElement?): ProjectMetaEntity? =
  when (value) {
    null -> {
      val existingProjectRootMeta = lookupProjectRootMetaEntity(ownerId, key)
      if (existingProjectRootMeta?.overriddenValue == null) {
        existingProjectRootMeta?.also { delete(it) }
        null
      }
      else { // just delete the base value
        existingProjectRootMeta
          .apply {
            set(ProjectMetaEntity.baseValue, null)
          }
      }
    }
    else -> {
      lookupProjectRootMetaEntity(ownerId, key)
        ?.apply {
          set(ProjectMetaEntity.baseValue, value)
        }
      ?: new_(ProjectMetaEntity) {
        it[ProjectMetaEntity.ownerId] = ownerId
        it[ProjectMetaEntity.key] = key
        it[ProjectMetaEntity.ownerKeyIndex] = ownerId to key
        it[ProjectMetaEntity.baseValue] = value
      }
    }
  }

/**
 * Single-entity lookup on the (owner, key) index; returns null when nothing matches.
 */
private fun lookupProjectRootMetaEntity(ownerId: UID, key: String): ProjectMetaEntity? =
  entity(ProjectMetaEntity.ownerKeyIndex, ownerId to key)

@Deprecated(message = "Use SharedProjectRootEntity.overrideMeta instead.", ReplaceWith("sharedProjectRootEntity.overrideMeta(key, overrideValue, configuratorId)"))
suspend fun overrideSharedProjectRootMetaEntity(sharedProjectRootEntity: SharedProjectRootEntity, key: String, overrideValue: JsonElement?, configuratorId: ConfiguratorId) =
  sharedProjectRootEntity.overrideMeta(key, overrideValue, configuratorId)


@Deprecated("Use SharedProjectRootEntity.lookupMeta instead",
            replaceWith = ReplaceWith(""))
/**
 * For each address from getSelfAndParents, finds the root tagged with label there. The first root
 * that has a record for key wins, so a root without the key is skipped. A null address yields
 * null, and two roots with one tag throw IllegalArgumentException.
 */
fun queryProjectRootMetaValues(fileAddress: FileAddress?, label: String, key: String): ProjectMetaEntity? =
  fileAddress?.getSelfAndParents()?.firstNotNullOfOrNull { directory ->
    val projectRoots = entities(SharedProjectRootEntity.TagAttr, Tag(label, directory))
    // more than one project root with the same tag is an error
    require(projectRoots.size <= 1) {
      "Collection contains more than one matching element: ${projectRoots.elementAt(0)}, ${projectRoots.elementAt(1)}"
    }
    projectRoots.firstOrNull()?.let { projectRoot ->
      lookupSharedProjectRootMeta(projectRoot, key)
    }
  }


@Deprecated("Use SharedProjectRootEntity.lookupMeta instead.", ReplaceWith("sharedProjectRootEntity.lookupMeta(key)"))
fun lookupSharedProjectRootMeta(sharedProjectRootEntity: SharedProjectRootEntity, key: String): ProjectMetaEntity? =
  sharedProjectRootEntity.lookupMeta(key)

/**
 * Opens only a shared scope inside the caller's ChangeScope; no change of its own is started.
 */
@Deprecated("Use SharedChangeScope.setProjectRootMeta or SharedProjectRootEntity.setMeta instead.", ReplaceWith(""))
fun ChangeScope.createOrUpdateSharedProjectRootMetaEntity(sharedProjectRootEntity: SharedProjectRootEntity, key: String, value: JsonElement?, configuratorId: ConfiguratorId) {
  shared {
    setProjectRootMeta(sharedProjectRootEntity, key, value, configuratorId)
  }
}

fun ContributionScope.registerProjectMetaEntity() {
  register(ProjectMetaEntity)
}

/** The same lookup as [SharedProjectRootEntity.lookupMeta], with the root passed first. */
@JvmName("lookupMetaOf")
fun lookupMeta(projectRoot: SharedProjectRootEntity, key: String): ProjectMetaEntity? =
  projectRoot.lookupMeta(key)

/** The same override as [SharedProjectRootEntity.overrideMeta], with the root passed first. */
@JvmName("overrideMetaOf")
suspend fun overrideMeta(projectRoot: SharedProjectRootEntity, key: String, overrideValue: JsonElement?, configuratorId: ConfiguratorId?) =
  projectRoot.overrideMeta(key, overrideValue, configuratorId)

/** The same write as [SharedProjectRootEntity.setMeta], with the root passed first. */
@JvmName("setMetaOf")
suspend fun setMeta(projectRoot: SharedProjectRootEntity, key: String, value: JsonElement?, configuratorId: ConfiguratorId?) =
  projectRoot.setMeta(key, value, configuratorId)

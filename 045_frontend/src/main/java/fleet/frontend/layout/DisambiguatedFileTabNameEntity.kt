/*
 * Computes tab names that tell apart open files sharing a file name, and stores them as entities
 * keyed by file address. Callers add or remove tab UIDs and their addresses in one registry map.
 * The worker reacts to each new map, rebuilds distinguishing names for colliding files and
 * rewrites the stored entities. Lookups return the stored name or the plain file name.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.api.FileAddress

import kotlinx.serialization.builtins.serializer
import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.getRequired
import com.jetbrains.rhizomedb.upsert
import fleet.api.Os
import fleet.api.name
import fleet.api.separator
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.util.UID
import com.intellij.filename.UniqueNameBuilder
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.coroutines.flow.map

internal data class DisambiguatedFileTabNameEntity(override val eid: EID) : Entity {
  companion object : EntityType<DisambiguatedFileTabNameEntity>(DisambiguatedFileTabNameEntity::class, ::DisambiguatedFileTabNameEntity) {
    /**
     * Unique indexing allows at most one entity per address and supports the lookup and the upsert
     * below.
     */
    internal val fileAddressAttr = requiredValue("fileAddress", FileAddress.serializer(), Indexing.UNIQUE)
    internal val nameAttr = requiredValue("name", String.serializer())
  }
}

fun ContributionScope.disambiguatingFileTabNamesWorker() {
  // The registry entity is created here once, and the add and remove functions fetch it with
  // single().
  val registry = DisambiguatedFileTabNamesRegistryEntity.new {
    it[DisambiguatedFileTabNamesRegistryEntity.registry] = persistentMapOf()
  }
  worker("disambiguate file tab names") {
    val separator = Os.local().separator.toString()
    // Each new registry map re-emits all its addresses, so the whole name table is recomputed
    // every time.
    query {
      registry.getRequired(DisambiguatedFileTabNamesRegistryEntity.registry)
    }.matchesFlow()
      .map { it.value.values }
      .collect { addresses ->
        val fromUidToDisambiguatedName = buildMap {
          // Example: /a/Main.kt and /b/Main.kt form a group of two and both get entries, while a
          // lone Util.kt is skipped and keeps its plain name. distinctBy keeps one address per
          // path, so a file open in two tabs does not collide with itself.
          addresses
            .distinctBy { it.path }
            .groupBy { it.name }
            .values
            .forEach { conflictingAddresses ->
              if (conflictingAddresses.size > 1) {
                val uniquePathBuilder = UniqueNameBuilder<String>("", separator)
                val paths = conflictingAddresses.associateWith { it.path.components.joinToString("/") }
                paths.values.forEach { path ->
                  uniquePathBuilder.addPath(path, path)
                }
                // Each address gets the short path that the builder derived from all paths in its
                // group.
                paths.entries.forEach { (fileAddress, filePath) ->
                  val disambiguatedName = uniquePathBuilder.getShortPath(filePath)
                  put(fileAddress, disambiguatedName)
                }
              }
            }
        }
        // Deleting first drops entries for closed or no longer colliding files, and the upsert
        // then updates or creates one entity per address.
        change {
          // drop names that no longer need disambiguation, then store the current ones
          DisambiguatedFileTabNameEntity.all().forEach {
            val associationUid = it[DisambiguatedFileTabNameEntity.fileAddressAttr]
            if(!fromUidToDisambiguatedName.containsKey(associationUid)) {
              it.delete()
            }
          }
          fromUidToDisambiguatedName.forEach { (address, newName) ->
            upsert(DisambiguatedFileTabNameEntity, DisambiguatedFileTabNameEntity.fileAddressAttr, address) {
              it[DisambiguatedFileTabNameEntity.nameAttr] = newName
            }
          }
        }
      }
  }
}

/**
 * Without an entity, meaning no other registered file shares the name, this returns the file's own
 * name.
 */
fun lookupDisambiguatedFileTabName(fileAddress: FileAddress): String {
  return DisambiguatedFileTabNameEntity.fileAddressAttr.entity(fileAddress)?.let {
    it.getRequired(DisambiguatedFileTabNameEntity.nameAttr)
  } ?: fileAddress.name
}

/**
 * A UID that is already present has its address replaced in the new map.
 */
fun ChangeScope.addFileTabNameToRegistry(uid: UID, fileAddress: FileAddress) {
  val registry = DisambiguatedFileTabNamesRegistryEntity.single()
  registry[DisambiguatedFileTabNamesRegistryEntity.registry] = registry
    .getRequired(DisambiguatedFileTabNamesRegistryEntity.registry)
    .put(uid, fileAddress)
}

fun ChangeScope.removeFileTabNameToRegistry(uid: UID) {
  val registry = DisambiguatedFileTabNamesRegistryEntity.single()
  registry[DisambiguatedFileTabNamesRegistryEntity.registry] = registry
    .getRequired(DisambiguatedFileTabNamesRegistryEntity.registry)
    .remove(uid)
}

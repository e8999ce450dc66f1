/*
 * Helpers for watching files: encoding pattern lists as JSON, a flow that reports whether a file
 * exists, and a change-scope function that records suffix patterns plus an entity factory on a new
 * config-watcher entity.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import fleet.api.FileAddress
import fleet.api.FsEvent
import fleet.common.document.DocumentEntity
import fleet.common.topology.Filesystem
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.rete.collect
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.onStart
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/**
 * The list serializer yields a JSON array with one element per pattern, so an empty list becomes
 * an empty array.
 */
fun List<Pattern>.toJson(): JsonElement =
  Json.encodeToJsonElement(serializer = ListSerializer(Pattern.serializer()), value = this)

/**
 * Returns a [Flow] that emits whether the file at [fileAddress] exists.
 */
fun fileExistenceFlow(fileAddress: FileAddress): Flow<Boolean> = channelFlow {
  // For each filesystem the host query yields, every watch event triggers a fresh existence check,
  // and the trailing conflate keeps only the newest result for a slow collector.
  Filesystem.query(fileAddress.hostId).collect { filesystem ->
    filesystem.watch(fileAddress) { events ->
      events
        // start with a rescan so the current state is reported before any change arrives
        .onStart { emit(FsEvent.Rescan(fileAddress.path)) }
        .collect { send(filesystem.exists(fileAddress)) }
    }
  }
}.conflate()

@ContributionPoint
fun ChangeScope.watchConfig(
  suffix: List<Pattern>,
  factory: (ChangeScope, DocumentEntity) -> Entity,
): ConfigWatcherEntity = new(ConfigWatcherEntity) {
  // Both attributes are set inside the creation block, so the new entity holds the patterns and
  // the factory when it is created.
  it.set(ConfigWatcherEntity.filePathSuffixAttr, suffix)
  it.set(ConfigWatcherEntity.factoryAttr, factory)
}

/*
 * Serializes pattern lists to JSON, turns watch events for one file into a conflated stream of
 * existence flags, and creates config-watcher entities that pair suffix patterns with a factory
 * building an entity from a document.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import fleet.api.FileAddress
import fleet.api.FsEvent
import fleet.api.exists
import fleet.api.watch
import fleet.common.document.DocumentEntity
import fleet.common.topology.Filesystem
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.rete.collect
import fleet.rpc.client.durable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/**
 * Uses Pattern's serializer inside a list serializer, so the result is a JSON array with one
 * element per pattern, in list order.
 */
fun List<Pattern>.toJson(): JsonElement =
  Json.encodeToJsonElement(ListSerializer(Pattern.serializer()), this)

// Emits whether the file exists, re-checking on rescans and following watch events.
fun fileExistenceFlow(fileAddress: FileAddress): Flow<Boolean> =
  channelFlow {
    val fsQuery = Filesystem.query(fileAddress.hostId)
    collect(fsQuery) { filesystem ->
      durable {
        filesystem.watch.watch(fileAddress.path)
          .onStart { emit(FsEvent.Rescan(fileAddress.path)) }
          .map {
            when (it) {
              is FsEvent.Changed -> true
              is FsEvent.Removed -> false
              is FsEvent.Rescan -> filesystem.fs.exists(fileAddress.path, false)
            }
          }
          .collect { send(it) }
      }
    }
  }.conflate()

@ContributionPoint
fun ChangeScope.watchConfig(
  suffix: List<Pattern>,
  factory: ChangeScope.(DocumentEntity) -> Entity,
): ConfigWatcherEntity {
  return new(ConfigWatcherEntity::class) {
    filePathSuffix = suffix
    // The qualifier is needed because the factory parameter shadows the entity's property.
    this.factory = factory
  }
}

/** [watchConfig] called from a plugin's contributions, with the names they give its arguments. */
fun ContributionScope.watchConfig(
  patterns: List<Pattern>,
  entityFactory: ChangeScope.(DocumentEntity) -> Entity,
): ConfigWatcherEntity = watchConfig(suffix = patterns, factory = entityFactory)

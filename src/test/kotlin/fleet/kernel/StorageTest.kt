package fleet.kernel

import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.asOf
import fleet.rpc.core.Serialization
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking

class StorageTest {
  @Test
  fun entitiesSavedByOneStorageAreLoadedByTheNext() {
    val serialization = Serialization()
    val key = StorageKey("test")
    var saved = DurableSnapshotWithPartitions.empty
    runBlocking(KernelContextElement(Transactor())) {
      withStorage(key, 10L, { saved }, { saved = it }, emptySet(), serialization) {
        change { new(SavedNoteEntity) { it: EntityBuilder.Target<SavedNoteEntity> -> it[SavedNoteEntity.textAttr] = "kept"; it[Durable.storageKeyAttr] = key } }
      }
    }
    val next = Transactor()
    runBlocking(KernelContextElement(next)) {
      withStorage(key, 10L, { saved }, { saved = it }, emptySet(), serialization) {}
    }
    assertEquals(listOf("kept"), asOf(next.lastKnownDb) { SavedNoteEntity.all().map { it.text } })
  }

  @Test
  fun durableEntitiesOfNoStorageKeyAreNotLoadedAgain() {
    val serialization = Serialization()
    var saved = DurableSnapshotWithPartitions.empty
    runBlocking(KernelContextElement(Transactor())) {
      withStorage(StorageKey("workspace"), 10L, { saved }, { saved = it }, emptySet(), serialization) {
        change { new(SavedNoteEntity) { it: EntityBuilder.Target<SavedNoteEntity> -> it[SavedNoteEntity.textAttr] = "made each run" } }
      }
    }
    assertEquals(emptyMap(), saved.partitions)
  }
}

package fleet.kernel

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.Q
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.get
import fleet.rpc.core.Serialization
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.serialization.builtins.serializer

data class SavedNoteEntity(override val eid: EID) : Entity {
  companion object : DurableEntityType<SavedNoteEntity>(SavedNoteEntity::class, ::SavedNoteEntity) {
    val textAttr = requiredValue("text", String.serializer())
  }

  val text: String get() = this[textAttr]
}

class DurableSnapshotTest {
  private val serialization = Serialization()

  @Test
  fun snapshotTakenAndRestoredGivesBackTheDurableEntities() {
    val source = Transactor()
    val uid = source.changeBlocking {
      new(SavedNoteEntity) { it: EntityBuilder.Target<SavedNoteEntity> -> it[SavedNoteEntity.textAttr] = "hello" }.deprecatedUid()
    }
    val snapshot = DbContext<Q>(source.lastKnownDb).buildDurableSnapshot(serialization)
    val json = serialization.json.encodeToString(DurableSnapshot.serializer(), snapshot)

    val target = Transactor()
    target.changeBlocking { restoreDurableSnapshot(serialization.json.decodeFromString(DurableSnapshot.serializer(), json), serialization) }
    val texts = asOf(target.lastKnownDb) { SavedNoteEntity.all().map { it.deprecatedUid() to it.text } }
    assertEquals(listOf(uid to "hello"), texts)
  }
}

package fleet.common.document

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.EID
import fleet.api.workspace.document.MediaType
import fleet.kernel.rete.lookup
import fleet.kernel.rete.queryOf
import fleet.kernel.rete.valuesAt
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.PersistentMap

class CodeProfilesByMediaTypeTest {
  // The document statuses (statusesFlow) look up the code profiles of each media type again at each state of the
  // database, each key typed: the lookup read every entity of the database, tens of times a key.
  @Test
  fun `the code profiles of a media type are found without reading every entity`() {
    val mediaType = MediaType("text", "plain")
    val (profile, change) = DB.empty().change {
      val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("hello")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = log
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      createCodeProfileEntity(document, mediaType = mediaType)
    }
    val db = change.dbAfter
    val entities = object : PersistentMap<EID, PersistentMap<Int, Any>> by db.eav {
      override val entries: ImmutableSet<Map.Entry<EID, PersistentMap<Int, Any>>> get() = error("every entity read")
    }
    assertEquals(listOf(profile), queryOf(mediaType).lookup(DocumentCodeProfileEntity.mediaTypeAttr).valuesAt(DB(entities, db.ave, db.nextEid, db.version)))
  }
}

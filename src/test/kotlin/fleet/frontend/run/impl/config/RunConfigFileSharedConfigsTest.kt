package fleet.frontend.run.impl.config

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import com.jetbrains.rhizomedb.byEntityType
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.common.run.impl.RunConfigDocumentEntity
import fleet.kernel.isShared
import fleet.kernel.shared
import fleet.schema.common.AnySchema
import fleet.schema.common.ArraySchema
import fleet.schema.common.ObjectSchema
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

class RunConfigFileSharedConfigsTest {
  // The configurations of a run.json are shared with the workspace, so that a run request's reference to its
  // configuration reaches the workspace (a stable run tab, the popup's Recent): each of them, the first one too.
  @Test
  fun everyConfigurationOfTheFileGoesToTheSharedPart() {
    val db = Database()
    db.change {
      val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("{}")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = log
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val runDocument = shared { new(RunConfigDocumentEntity) { it[RunConfigDocumentEntity.documentAttr] = document } }
      val items = listOf("cargo-run" to "cargo", "echo-one" to "command", "echo-two" to "command").map { (name, type) ->
        buildJsonObject { put("name", JsonPrimitive(name)); put("type", JsonPrimitive(type)) }
      }
      // the schema of run.json: configurations of any form
      val schema = ObjectSchema { property("configurations", true, ArraySchema { AnySchema() }) }
      commitRunConfig(schema, runDocument, "ws", items)
    }
    db.change {
      val configs = byEntityType(DocumentBasedRunConfigEntity::class)
      assertEquals(setOf("cargo-run", "echo-one", "echo-two"), configs.map { it.name }.toSet())
      assertTrue(configs.all { it.isShared }, "not shared: " + configs.filterNot { it.isShared }.map { it.name })
    }
  }
}

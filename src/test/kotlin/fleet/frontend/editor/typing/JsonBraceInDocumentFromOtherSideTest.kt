package fleet.frontend.editor.typing

import andel.AnchorStorage
import andel.EditLog
import andel.editor.CaretPosition
import andel.editor.DocumentMeta
import andel.editor.SimpleMultiCaretState
import andel.editor.SimpleMutableEditor
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import com.jetbrains.rhizomedb.setValue
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.mutate
import fleet.frontend.editor.actions.type
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.language.json.JsonPlugin
import fleet.language.json.jsonId
import fleet.language.json.jsonTypingAssists
import fleet.util.openmap.BoundedOpenMap
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class JsonBraceInDocumentFromOtherSideTest {
  @Test
  fun `a bracket typed into a json document that the workspace made is inserted`() {
    val db = Database()
    db.change { ContributionScopeImpl(this, PluginScope(JsonPlugin, EmptyCoroutineContext)).typingAssists(jsonId, jsonTypingAssists) }
    val document = db.change {
      new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("[\n]")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }.also {
        // as the frontend's copy of a document that the workspace made (.fleet/run.json): its anchors are not sent
        context.impl.setValue(it.eid, DocumentEntity.sharedAnchorStorageAttr.attr, null)
      }
    }
    db.change {
      document.mutate(this, BoundedOpenMap.empty<DocumentMeta, Any>().assoc(LanguageIdDocumentMetaKey, jsonId)) {
        SimpleMutableEditor(this, SimpleMultiCaretState(CaretPosition(2L))).type("{")
      }
    }
    assertEquals("[\n{]", db.read { document.text.toString() })
  }
}

package fleet.frontend.lang.typingAssist

import andel.AnchorStorage
import andel.EditLog
import andel.editor.CaretPosition
import andel.editor.SimpleMultiCaretState
import andel.editor.SimpleMutableEditor
import andel.text.LineEnding
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.OTStorage
import fleet.frontend.document.mutate
import fleet.frontend.editor.actions.type
import fleet.frontend.editor.plainTextLanguageId
import fleet.frontend.editor.typing.typingAssists
import fleet.frontend.lang.LangPlugin
import fleet.frontend.lang.enterHandler.wrapLine
import fleet.frontend.language.fileNameLanguageDetector
import fleet.frontend.language.languageDocumentMetaContributor
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.rpc.core.Blob
import fleet.util.UID
import fleet.workspace.fs.fileNameMatchersExt
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class PlainTextFileTypingAssistsTest {
  @Test
  fun `in a txt file Enter keeps the line's indent and a parenthesis gets its pair`() {
    val db = Database()
    db.change {
      val scope = ContributionScopeImpl(this, PluginScope(LangPlugin().key, EmptyCoroutineContext))
      // the workspace's file name matchers (.txt is plain text), the frontend's detector and meta, plain text's assists
      scope.fileNameMatchersExt()
      scope.fileNameLanguageDetector()
      scope.languageDocumentMetaContributor()
      scope.typingAssists(plainTextLanguageId, plainTextTypingAssists)
    }
    val text = "alpha line one\n    beta indented\ngamma"
    val document = db.change {
      val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText(text)
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = log
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      new(DocumentFileEntity::class) {
        this.document = document
        editLogEntity = log
        fileAddress = FileAddress(HostId(UID.random()), ProtocolPath.of("/ws/notes.txt", Os.Linux))
        operationsSinceLastSave = OTStorage.empty
        savedLineSeparator = LineEnding.LF
        lineSeparator = LineEnding.LF
        readCharset = DetectedCharset.DEFAULT
        writeCharset = DetectedCharset.DEFAULT
        hashToOverwrite = Blob(ByteArray(0))
        writeCount = 0
      }
      document
    }
    db.change {
      document.mutate(this) { doc ->
        // the caret at the end of line 2, Enter, Q(x typed
        val editor = SimpleMutableEditor(doc, SimpleMultiCaretState(CaretPosition(text.indexOf("\ngamma").toLong())))
        editor.wrapLine()
        editor.type("Q(x")
      }
    }
    assertEquals("alpha line one\n    beta indented\n    Q(x)\ngamma", db.read { document.text.toString() })
  }
}

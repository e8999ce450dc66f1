package fleet.frontend.lang.indent

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.DocumentMeta
import andel.editor.EditorFocusPlace
import andel.editor.MultiCaretData
import andel.intervals.Intervals
import andel.lines.Fold
import andel.lines.LinesCache
import andel.text.Text
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entity
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.performImplDoNotUse
import fleet.api.UserId
import fleet.ast.SyntaxDocumentComponent
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.user.UserEntity
import fleet.frontend.FrontendPlugin
import fleet.frontend.actions.ActionEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.document.DocumentMetaContributor
import fleet.frontend.document.DocumentMetaContributorEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.EditorLayoutFocusPlace
import fleet.frontend.editor.EditorMarkup
import fleet.frontend.editor.multiCaret
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.DocumentSyntaxEntity
import fleet.frontend.lang.EditorLangActionId
import fleet.frontend.lang.indenter
import fleet.frontend.lang.langActions
import fleet.frontend.lang.langPeculiarities
import fleet.frontend.lang.nodeAspects
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.frontend.ui.editor.editorModel
import fleet.kernel.Transactor
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.language.python.PythonLanguagePeculiarities
import fleet.language.python.PythonPluginLoadClosure9
import fleet.language.python.pythonId
import fleet.language.python.pythonIndenter
import fleet.language.python.pythonParser
import fleet.rpc.client.ClientId
import fleet.util.UID
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class EndOnEmptyLineIndentTest {
  // End on the empty line of a python def put the caret into the next line ("ret|urn"): the indent was inserted with the
  // caret after it, and End, in the same change, read the lines of the editor's layout as they were before it.
  @Test
  fun `End on an empty line puts the caret after the indent it inserts`() {
    assertEquals("def f(x):\n    \n    return x\n" to 14L, end("def f(x):\n\n    return x\n", 10L))
  }

  // on a line of blanks alone with the caret at their end (as Enter leaves it, or a first End) End went to the line's start
  @Test
  fun `End on a line of blanks stays after them`() {
    assertEquals("def f(x):\n    \n    return x\n" to 14L, end("def f(x):\n    \n    return x\n", 14L))
  }

  private fun end(text: String, offset: Long): Pair<String, Long> {
    val transactor = Transactor()
    val scope = PluginScope(FrontendPlugin, transactor)
    val editor = transactor.changeBlocking {
      new(DocumentMetaContributorEntity) {
        it[DocumentMetaContributorEntity.ContributorAttr] =
          DocumentMetaContributor { BoundedOpenMap.empty<DocumentMeta, Any>().assoc(LanguageIdDocumentMetaKey, pythonId) }
      }
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText(text)
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      new(DocumentSyntaxEntity) {
        it[DocumentComponentEntity.documentAttr] = document
        it[DocumentSyntaxEntity.AstAttr] = ASTContainer.new(CoroutineScope(EmptyCoroutineContext), document.text, pythonParser)
        it[DocumentSyntaxEntity.SyntaxKeyAttr] = SyntaxDocumentComponent
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"; firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      val editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      // the layout of the editor's view, whose lines follow the text's edits when the change ends
      new(EditorLayoutEntity) {
        it[EditorComponentEntity.editorAttr] = editor
        it[DocumentComponentEntity.documentAttr] = document
        it[EditorLayoutEntity.editorSettingsAttr] = BoundedOpenMap.empty()
        it[EditorLayoutEntity.editorFocusPlaceAttr] = EditorFocusPlace.EditorText
        it[EditorLayoutEntity.editorLayoutFocusPlaceAttr] = EditorLayoutFocusPlace.Editor
        it[EditorLayoutEntity.editorMarkupAttr] = EditorMarkup(Intervals.keepingCollapsed<Long, andel.lines.Interline>().empty(),
          Intervals.keepingCollapsed<Long, andel.lines.Inlay>().empty(), Intervals.keepingCollapsed<Long, andel.lines.Postline>().empty(),
          Intervals.droppingCollapsed<Long, Fold>().empty(), false,
          Intervals.keepingCollapsed<Long, Unit>().empty(), Intervals.keepingCollapsed<Long, Unit>().empty())
        it[EditorLayoutEntity.linesCacheAttr] = LinesCache.fromText(document.text)
        it[EditorLayoutEntity.modalEntitiesAttr] = mutableMapOf()
      }
      new(MultiCaretEntity) {
        val caret = Caret(CaretPosition(offset))
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
        it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
      }
      ContributionScopeImpl(this, scope).run {
        indenter(pythonId, pythonIndenter); langPeculiarities(pythonId, PythonLanguagePeculiarities); nodeAspects(PythonPluginLoadClosure9); langActions()
      }
      editor
    }
    val end = asOf(transactor.lastKnownDb) { entity(ActionEntity.identifierAttr, EditorLangActionId.MoveCaretToEndOfLine.id)!!.action }
    val context = ActionContext()
      .put(FleetDataKeys.editorEntity, editor)
      .put(FleetDataKeys.lastEditorEntity, editor)
      .put(CommonDataKeys.editorModel, editor.editorModel(scope, false))
    asOf(transactor.lastKnownDb) { end.performImplDoNotUse(context, scope) }
    runBlocking { transactor.changeAsync { }.await() }
    return asOf(transactor.lastKnownDb) { editor.document.text.toString() to editor.multiCaret.primaryCaret.offset }
  }
}

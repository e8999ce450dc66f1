package fleet.frontend.editor.actions

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.EditorFocusPlace
import andel.editor.MultiCaretData
import andel.intervals.Intervals
import andel.lines.LinesCache
import andel.text.Text
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entity
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import fleet.api.UserId
import fleet.bundles.PluginName
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.user.UserEntity
import fleet.frontend.FrontendPlugin
import fleet.frontend.actions.ActionEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.EditorLayoutFocusPlace
import fleet.frontend.editor.EditorMarkup
import fleet.frontend.editor.SearchMode
import fleet.frontend.editor.runTextSearch
import fleet.frontend.editor.searchSession
import fleet.frontend.ui.editor.editorModel
import fleet.kernel.Transactor
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.LoadedPluginEntity

import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.PluginSource
import fleet.rpc.client.ClientId
import fleet.util.UID
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class TypingRightAfterFindGoesIntoFindTest {
  // Letters typed right after Ctrl+F, before the Find field had taken the focus, went into the document.
  @Test
  fun `text typed before the find field takes the focus goes into it`() {
    val kernel = Transactor()
    val pluginScope = PluginScope(FrontendPlugin, kernel)
    val editor = kernel.changeBlocking {
      new(LoadedPluginEntity) {
        it[LoadedPluginEntity.pluginNameAttr] = PluginName("frontend")
        it[LoadedPluginEntity.pluginSourceAttr] = PluginSource.BUNDLED
        it[LoadedPluginEntity.keyAttr] = FrontendPlugin
        it[LoadedPluginEntity.scopeAttr] = pluginScope
      }
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("alpha beta")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"; firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      val editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      new(MultiCaretEntity) {
        val caret = Caret(CaretPosition(0L))
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
        it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
      }
      new(EditorLayoutEntity) {
        it[EditorComponentEntity.editorAttr] = editor
        it[DocumentComponentEntity.documentAttr] = document
        it[EditorLayoutEntity.editorSettingsAttr] = BoundedOpenMap.empty()
        it[EditorLayoutEntity.editorFocusPlaceAttr] = EditorFocusPlace.EditorText
        it[EditorLayoutEntity.editorLayoutFocusPlaceAttr] = EditorLayoutFocusPlace.Editor
        it[EditorLayoutEntity.modalEntitiesAttr] = mutableMapOf()
        it[EditorLayoutEntity.linesCacheAttr] = LinesCache.fromText(document.text)
        it[EditorLayoutEntity.editorMarkupAttr] = EditorMarkup(Intervals.keepingCollapsed<Long, andel.lines.Interline>().empty(),
          Intervals.keepingCollapsed<Long, andel.lines.Inlay>().empty(), Intervals.keepingCollapsed<Long, andel.lines.Postline>().empty(),
          Intervals.droppingCollapsed<Long, andel.lines.Fold>().empty(), false,
          Intervals.keepingCollapsed<Long, Unit>().empty(), Intervals.keepingCollapsed<Long, Unit>().empty())
      }
      ContributionScopeImpl(this, pluginScope).editorActions(pluginScope)
      editor
    }
    // Ctrl+F, then "b" typed while the editor still has the focus (the search panel not drawn yet)
    kernel.changeBlocking { runTextSearch(editor, SearchMode.FIND) }
    val typed = asOf(kernel.lastKnownDb) {
      ActionContext()
        .put(CommonDataKeys.contextActions, entity(ActionEntity.identifierAttr, EditorActionId.EnterText.id)!!.action)
        .put(CommonDataKeys.typedText, "b")
        .put(CommonDataKeys.editorModel, editor.editorModel(pluginScope, false))
        .put(FleetDataKeys.lastEditorEntity, editor)
        .performAction(CommonTrigger.Typing)
      kernel.changeAsync { }
    }
    runBlocking { typed.await() }
    val (text, find) = asOf(kernel.lastKnownDb) { editor.document.text.toString() to editor.searchSession?.findInputData?.content }
    kernel.close()
    assertEquals("alpha beta" to "b", text to find, "the document and the Find field")
  }
}

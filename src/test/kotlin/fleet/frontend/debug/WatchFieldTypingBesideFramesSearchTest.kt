package fleet.frontend.debug

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.EditorFocusPlace
import andel.editor.MultiCaretData
import andel.intervals.Intervals
import andel.lines.LinesCache
import andel.text.Text
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.readNonReactive
import elnovia.stateCellNoRemember
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.TreeState
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.listModel
import elnovia.ui.components.tree.treeView
import elnovia.ui.core.FocusNode
import elnovia.ui.core.actionContext
import elnovia.ui.core.withFocusNode
import elnovia.windowManagement.impl.FakeWindow
import fleet.api.UserId
import fleet.bundles.PluginName
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.user.UserEntity
import fleet.compose.foundation.focusData
import fleet.frontend.FrontendPlugin
import fleet.frontend.actions.FleetActionManager
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.EditorLayoutFocusPlace
import fleet.frontend.editor.EditorMarkup
import fleet.frontend.editor.actions.editorActions
import fleet.frontend.ui.editor.editorModel
import fleet.kernel.Transactor
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.LoadedPluginEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.PluginSource
import fleet.rpc.client.ClientId
import fleet.util.UID
import fleet.util.openmap.BoundedOpenMap
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class WatchFieldTypingBesideFramesSearchTest {
  // In the Debug view the letters typed into a new watch's field opened the speed search of the frames list beside it
  // (both in the view's focus path): the window's typed text, which both typing actions require, ranked them alike.
  @Test
  fun `a letter typed into a field goes into it, not into the speed search of a tree beside it`() {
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
        it[DocumentEntity.textAttr] = Text.makeText("")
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
    // the frames list (a tree with the default speed search, as ThreadsView's) and after it the watch's field (its editor)
    val frames = TreeItem("root", "root", expandable = true, visible = false,
                          children = { listOf(TreeItem("main", "main", expandable = false, textToMatch = "main") { _, _ -> Box(Modifier.size(20.dp)) }) }) { _, _ -> }
    val model = TreeModel(frames, TreeViewOptions(speedSearchOptions = SpeedSearchOptions.Default()), stateCellNoRemember(ElnoviaContext.Root.elnoviaState) { TreeState() },
                          search = stateCellNoRemember(ElnoviaContext.Root.elnoviaState) { "" })
    val editorModel = asOf(kernel.lastKnownDb) { editor.editorModel(pluginScope, false) }
    val root = FocusNode.Root("root", "test", isFocused = { true })
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(200, 100)
      scene.setContent { ElnoviaContext.Root.withFocusNode(root) { context -> context.treeView(model); context.focusData { put(CommonDataKeys.editorModel, editorModel) } } }
      scene.render()
    }
    // t typed as the window hands it to its focus path, with the window's action manager
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        actionContext(root.eventReceivers.first(), includeChildren = false).put(CommonDataKeys.actionManager, FleetActionManager(FakeWindow(1)))
          .put(CommonDataKeys.typedText, "t").performAction(CommonTrigger.Typing)
      }
    }
    for (i in 0 until 20) { Thread.sleep(100); SwingUtilities.invokeAndWait { scene.render() }; if (asOf(kernel.lastKnownDb) { editor.document.text.toString() }.isNotEmpty()) break }
    val result = asOf(kernel.lastKnownDb) { editor.document.text.toString() } to model.listModel.searchData.readNonReactive().query
    SwingUtilities.invokeAndWait { scene.close() }
    kernel.close()
    assertEquals("t" to "", result, "the field's text and the frames list's query")
  }
}

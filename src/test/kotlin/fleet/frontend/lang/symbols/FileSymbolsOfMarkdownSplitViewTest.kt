package fleet.frontend.lang.symbols

import andel.AnchorStorage
import andel.EditLog
import andel.editor.EditorFocusPlace
import andel.intervals.Intervals
import andel.lines.LinesCache
import andel.text.Text
import androidx.compose.ui.ImageComposeScene
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.UserId
import fleet.ast.SyntaxDocumentComponent
import fleet.common.document.DocumentCodeProfileEntity
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.user.UserEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.EditorLayoutFocusPlace
import fleet.frontend.editor.EditorMarkup
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.DocumentSyntaxEntity
import fleet.frontend.lang.nodeAspects
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.ViewTypeDescriptor
import fleet.frontend.navigation.ViewTypeEntity
import fleet.navigation.common.api.ViewTypeId
import fleet.frontend.navigation.editorViewTypeId
import fleet.frontend.ui.components.PreviewSplitMode
import fleet.frontend.ui.components.PreviewSplitModeEntity
import fleet.frontend.ui.components.PreviewSplitModeInPreviewEntity
import fleet.frontend.ui.components.SplitViewEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.plugins.markdown.frontend.MarkdownPlugin
import fleet.plugins.markdown.frontend.language.FleetMarkdownParser
import fleet.plugins.markdown.frontend.language.markdownLanguageId
import fleet.plugins.markdown.frontend.language.registerHeaderPresentableAspects
import fleet.plugins.markdown.frontend.preview.MarkdownSplitViewEntity
import fleet.rpc.client.ClientId
import fleet.util.UID
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.serializer
import javax.swing.SwingUtilities
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class FileSymbolsOfMarkdownSplitViewTest {
  // Go To › File Symbols on a markdown file listed the symbols of the file shown before it (main.py's): the tab's
  // toggle names no editor, and the provider fell back to the last shown editor view, while a markdown file's editor
  // stands in a split view beside its preview and its own editor view is never shown by itself.
  @Test
  fun `File Symbols opened from the panel lists the headers of the markdown file shown last`() {
    val kernel = Transactor()
    val markdownEditor = kernel.changeBlocking {
      // markdown's presentation of headers, as MarkdownPlugin registers it
      ContributionScopeImpl(this, PluginScope(MarkdownPlugin().key, EmptyCoroutineContext)).nodeAspects { registerHeaderPresentableAspects() }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"; firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      val editorViewType = viewType(editorViewTypeId, "Editor")
      // main.py's editor view, shown first
      view(editorViewType) { userEntity = editorLayout(editor(user, "def f():\n    pass\n")); useCounter = 0 to 1L }
      // the markdown file's editor in a split view, shown after it
      val editor = editor(user, "# Title\n\ntext\n")
      new(DocumentCodeProfileEntity) { it[DocumentCodeProfileEntity.documentAttr] = editor.document; it[DocumentCodeProfileEntity.languageIdAttr] = markdownLanguageId }
      new(DocumentSyntaxEntity) {
        it[DocumentComponentEntity.documentAttr] = editor.document
        it[DocumentSyntaxEntity.AstAttr] = ASTContainer.new(CoroutineScope(EmptyCoroutineContext), editor.document.text, FleetMarkdownParser).also { it.actualAstBlocking }
        it[DocumentSyntaxEntity.SyntaxKeyAttr] = SyntaxDocumentComponent
      }
      @Suppress("UNCHECKED_CAST")
      val editorView = view(editorViewType) { userEntity = editorLayout(editor) } as ViewEntity<EditorLocation>
      val address = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws/doc.md", Os.Linux))
      val splitView = new(MarkdownSplitViewEntity) {
        it[MarkdownSplitViewEntity.addressAttr] = address
        it[SplitViewEntity.editorViewAttr] = editorView
        it[SplitViewEntity.splitModeEntityAttr] = new(PreviewSplitModeEntity) { m ->
          m[PreviewSplitModeEntity.fileAddressAttr] = address
          m[PreviewSplitModeEntity.previewSplitModeAttr] = PreviewSplitMode.SplitRight
          m[PreviewSplitModeEntity.selectedAttr] = true
        }
        it[SplitViewEntity.splitModeInPreviewEntityAttr] = new(PreviewSplitModeInPreviewEntity) { m ->
          m[PreviewSplitModeInPreviewEntity.fileAddressAttr] = address
          m[PreviewSplitModeInPreviewEntity.previewSplitModeAttr] = PreviewSplitMode.PreviewOnly
          m[PreviewSplitModeInPreviewEntity.selectedAttr] = false
        }
      }
      view(viewType(ViewTypeId<Any>("MarkdownSplitEditorView"), "Markdown")) { userEntity = splitView; useCounter = 0 to 2L }
      editor
    }
    lateinit var provider: GotoFileSymbolProvider
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        val scene = ImageComposeScene(100, 100)
        scene.setContent { provider = with(GotoFileSymbolProvider.Companion) { ElnoviaContext.Root.createProvider(ActionContext()) } }
        scene.close()
      }
    }
    val result = runBlocking(KernelContextElement(kernel)) { provider.search("", emptyMap(), 10).first() }
    val tree = result.tree as? GotoFileSymbolsTree.Result ?: error("not a result: ${result.tree}")
    assertEquals(markdownEditor to listOf("# Title"), tree.editor to tree.tree.children.map { it.presentation })
    kernel.close()
  }

  private fun ChangeScope.viewType(id: ViewTypeId<*>, name: String): ViewTypeEntity<*> = new(ViewTypeEntity) {
    it[ViewTypeEntity.idAttr] = id
    it[ViewTypeEntity.descAttr] = ViewTypeDescriptor(String.serializer(), { null }, { _, _, _ -> false }, name, null, null, null, null, false, { _, _ -> null })
  }

  @Suppress("UNCHECKED_CAST")
  private fun ChangeScope.view(type: ViewTypeEntity<*>, init: ViewEntity<*>.() -> Unit): ViewEntity<*> =
    new(ViewEntity::class) { init() }.also { (it as ViewEntity<Any>).viewType = type as ViewTypeEntity<Any> }

  private fun ChangeScope.editor(user: UserEntity, text: String): EditorEntity {
    val document = new(DocumentEntity) {
      it[DocumentEntity.textAttr] = Text.makeText(text)
      it[DocumentEntity.writableAttr] = true
      it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
      it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
    }
    return new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
  }

  private fun ChangeScope.editorLayout(editor: EditorEntity): EditorLayoutEntity = new(EditorLayoutEntity) {
    it[EditorComponentEntity.editorAttr] = editor
    it[DocumentComponentEntity.documentAttr] = editor.document
    it[EditorLayoutEntity.editorSettingsAttr] = BoundedOpenMap.empty()
    it[EditorLayoutEntity.editorFocusPlaceAttr] = EditorFocusPlace.EditorText
    it[EditorLayoutEntity.editorLayoutFocusPlaceAttr] = EditorLayoutFocusPlace.Editor
    it[EditorLayoutEntity.editorMarkupAttr] = EditorMarkup(Intervals.keepingCollapsed<Long, andel.lines.Interline>().empty(),
      Intervals.keepingCollapsed<Long, andel.lines.Inlay>().empty(), Intervals.keepingCollapsed<Long, andel.lines.Postline>().empty(),
      Intervals.droppingCollapsed<Long, andel.lines.Fold>().empty(), false,
      Intervals.keepingCollapsed<Long, Unit>().empty(), Intervals.keepingCollapsed<Long, Unit>().empty())
    it[EditorLayoutEntity.linesCacheAttr] = LinesCache.fromText(editor.document.text)
    it[EditorLayoutEntity.modalEntitiesAttr] = mutableMapOf()
  }
}

package fleet.frontend.debug

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Editor
import andel.editor.EditorFocusPlace
import andel.editor.MutableEditor
import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lines.Interline
import andel.lines.LineBasedHeight
import andel.lines.LinesCache
import andel.operation.Sticky
import andel.text.LineEnding
import andel.text.Text
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.unit.Density
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.byEntityType
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.Theme
import elnovia.model.performImplDoNotUse
import elnovia.ui.components.editor.Editor
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.editorData
import elnovia.ui.components.editor.simpleEditorModel
import elnovia.ui.components.textInput
import elnovia.ui.core.FocusNode
import elnovia.ui.core.heldKey
import elnovia.ui.core.withFocusNode
import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.api.UserId
import fleet.api.workspace.DocumentLocation
import fleet.bundles.PluginName
import fleet.common.debug.DebugBreakpointEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.OTStorage
import fleet.common.document.createCodeProfileEntity
import fleet.common.document.createSharedAnchor
import fleet.common.user.UserEntity
import fleet.frontend.FrontendPlugin
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.asEditor
import fleet.frontend.editor.createEditor
import fleet.frontend.ui.editor.ScrollableEditorViewEditorWithGutterViewClosure
import fleet.frontend.user.CurrentUserEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.LoadedPluginEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.PluginSource
import fleet.kernel.shared
import fleet.protocol.debug.DebugBreakpointId
import fleet.protocol.debug.LineBreakpoint
import fleet.rpc.client.ClientId
import fleet.rpc.core.Blob
import fleet.util.UID
import java.awt.event.KeyAdapter
import java.awt.event.KeyEvent as AwtKeyEvent
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.swing.Swing

@OptIn(InternalComposeUiApi::class)
class BreakpointSettingsKeysAfterActionTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) { value = f(value) }
  }

  private data class Room(override val binding: Interline.Binding, override val height: LineBasedHeight) : Interline {
    override val focusable: Boolean get() = true
  }

  // Actions › Open Breakpoint Settings, Enter, "a == 3" at once: the keys came before the settings' row was drawn (a frame
  // or more after the action's change) and went to the Actions popup still shown, or to the file's text; the prompt
  // stayed empty. The keys wait for the row, whose prompt gets them once it takes the focus.
  @Test
  fun `keys typed right after Open Breakpoint Settings go into the settings' prompt`() {
    val kernel = Transactor()
    val plugins = SupervisorJob()
    val frontend = PluginScope(FrontendPlugin, KernelContextElement(kernel) + plugins)
    val file = FileAddress(HostId(UID.random()), ProtocolPath(Root.Unix, listOf("ws", "main.c")))
    val source = "int a = add_twice(1, 2);\nint b = 0;\n"
    val editor = kernel.changeBlocking {
      // the frontend's scope, in which editors are made, and its user
      new(LoadedPluginEntity) {
        it[LoadedPluginEntity.pluginNameAttr] = PluginName("frontend")
        it[LoadedPluginEntity.pluginSourceAttr] = PluginSource.BUNDLED
        it[LoadedPluginEntity.keyAttr] = FrontendPlugin
        it[LoadedPluginEntity.scopeAttr] = frontend
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      new(CurrentUserEntity) { it[CurrentUserEntity.userAttr] = user; it[CurrentUserEntity.ProbeAttr] = 0 }
      // main.c open, F9 on line 1
      val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText(source)
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = log
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      new(DocumentFileEntity::class) {
        this.document = document; editLogEntity = log; fileAddress = file; operationsSinceLastSave = OTStorage.empty
        savedLineSeparator = LineEnding.LF; lineSeparator = LineEnding.LF; readCharset = DetectedCharset.DEFAULT
        writeCharset = DetectedCharset.DEFAULT; hashToOverwrite = Blob(ByteArray(0)); writeCount = 0
      }
      createCodeProfileEntity(document, DocumentLocation(file, true))
      shared {
        val breakpoint = DebugBreakpointEntity(LineBreakpoint(DebugBreakpointId(UID.random()), file, 0), file)
        DebugActionsToggleDebugBreakpointActionClosure1x1x1x1x2x1x1(document, breakpoint, createSharedAnchor(document, 0L, Sticky.LEFT))(this)
      }
      createEditor(document, emptyList())
    }
    // the window's canvas: the key events it gets go to its views unless they are held, as the window's key handler does
    lateinit var scene: ImageComposeScene
    val canvas = java.awt.Canvas()
    fun give(e: AwtKeyEvent) {
      if (heldKey(e)) return
      scene.sendKeyEvent(KeyEvent(Key(e.keyCode), KeyEventType.KeyDown, e.keyChar.code, nativeEvent = e))
    }
    canvas.addKeyListener(object : KeyAdapter() { override fun keyPressed(e: AwtKeyEvent) = give(e) })
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(400, 200, Density(1f), Dispatchers.Swing)
      // the action on the file's editor (its model and last editor, as its text's focus data gives them), performed in
      // the frontend's scope as the window's action manager does, then "a" at once
      asOf(kernel.lastKnownDb) {
        val model = object : EditorModel {
          override val editor: Editor get() = editor.asEditor(false)
          override fun mutate(f: MutableEditor.() -> Unit): Job = Job()
        }
        openDebugBreakpointSettingsAction(frontend)
          .performImplDoNotUse(ActionContext().put(CommonDataKeys.editorModel, model).put(FleetDataKeys.lastEditorEntity, editor), frontend)
      }
      give(AwtKeyEvent(canvas, AwtKeyEvent.KEY_PRESSED, 0L, 0, AwtKeyEvent.VK_A, 'a'))
    }
    // its row, made by its change
    var tries = 0
    while (asOf(kernel.lastKnownDb) { byEntityType(BreakpointSettingsInterlineEntity::class).none() } && tries++ < 100) Thread.sleep(20)
    val rows = asOf(kernel.lastKnownDb) { byEntityType(BreakpointSettingsInterlineEntity::class).count() }
    // the row drawn under line 1 as the editor's view draws it, the editor's focus place naming it
    val code = VarCell(simpleEditor(source))
    val prompt = VarCell(simpleEditor(""))
    val textFocus = FocusRequester()
    SwingUtilities.invokeAndWait {
      val room = Room(Interline.Binding.BelowLine, LineBasedHeight(200L))
      val plain = code.value.editorData(theme = Theme(emptyMap()))
      val interlines = Intervals.droppingCollapsed<Long, Interline>().fromIntervals(listOf(Interval(1L, 24L, 24L, false, false, room)))
      val data = plain.copy(interlines = interlines, linesLayout = LinesCache.fromText(plain.text, interlines = interlines),
                            editorFocusPlace = EditorFocusPlace.Interline(room),
                            interlineRenderer = { context, _, _ -> context.textInput(simpleEditorModel(prompt), prompt.value.editorData(theme = Theme(emptyMap()))) })
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          Box(Modifier.focusProperties(ScrollableEditorViewEditorWithGutterViewClosure(textFocus)).focusGroup()) {
            context.Editor(data, simpleEditorModel(code), Modifier.focusRequester(textFocus))
          }
        }
      }
      scene.render()
    }
    repeat(5) { Thread.sleep(50); SwingUtilities.invokeAndWait { scene.render() } }
    var texts = "" to ""
    SwingUtilities.invokeAndWait { texts = prompt.value.text.toString() to code.value.text.toString(); scene.close() }
    plugins.cancel()
    kernel.close()
    assertEquals(Triple(1, "a", source), Triple(rows, texts.first, texts.second), "the rows made, the prompt's text and the file's")
  }
}

package fleet.frontend.ui.places

import andel.AnchorStorage
import andel.EditLog
import andel.lines.Interline
import andel.lines.LineBasedHeight
import andel.text.Text
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.ui.core.FocusNode
import elnovia.ui.core.actionContext
import elnovia.ui.core.heldKey
import elnovia.ui.core.holdKeys
import elnovia.ui.core.withFocusNode
import elnovia.ui.withModifier
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.SourcePosition
import fleet.api.UserId
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.places.collectPlaces
import fleet.common.places.createPlace
import fleet.common.user.UserEntity
import fleet.compose.foundation.focusData
import fleet.frontend.ApplicationEntity
import fleet.frontend.FrontendPlugin
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.components.EntityBasedInterline
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.createWindow
import fleet.frontend.navigation.EditorNavigationParameters
import fleet.frontend.navigation.NavigationCaretPosition
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.NavigationParametersPreprocessor
import fleet.frontend.navigation.NavigationParametersPreprocessorEntity
import fleet.frontend.navigation.fileAddress
import fleet.frontend.places.addPlaceCollectionAtOffset
import fleet.frontend.renderer
import fleet.frontend.ui.FrontendUiPlugin
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.loadPlugins
import fleet.rpc.client.ClientId
import fleet.util.UID
import fleet.util.openmap.BoundedOpenMap
import javax.swing.SwingUtilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull

class PlacesInterlineRowsTest {
  // Find Usages with several usages opened an interline below the line that nothing drew: no renderer was registered
  // for the places interline. Its rows are the usages grouped by file, and a row opens its usage.
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `the places interline lists the usages by file and a row opens its usage`() {
    val opened = withUsagesInterline { scene, render, waitOpened ->
      // the rows: the workspace folder's group, main.c with its usages on lines 1 and 2, util.c with its usage on line 8
      // (each file once); a double click on the usage on line 2, then Down to the usage in util.c and Enter
      SwingUtilities.invokeAndWait {
        asOf(kernel.lastKnownDb) { for (t in listOf(1000L, 1100L)) {
          scene.sendPointerEvent(PointerEventType.Press, Offset(120f, 84f), timeMillis = t, button = PointerButton.Primary)
          scene.sendPointerEvent(PointerEventType.Release, Offset(120f, 84f), timeMillis = t + 10, button = PointerButton.Primary)
        } }
      }
      waitOpened(1)
      for (key in listOf(Key.DirectionDown, Key.DirectionDown, Key.Enter)) {
        SwingUtilities.invokeAndWait {
          asOf(kernel.lastKnownDb) {
            scene.sendKeyEvent(KeyEvent(key, KeyEventType.KeyDown))
            scene.sendKeyEvent(KeyEvent(key, KeyEventType.KeyUp))
          }
        }
        repeat(3) { Thread.sleep(100); render() }
      }
      waitOpened(2)
    }
    assertEquals(listOf<Pair<String?, Long?>>("/ws/main.c" to 33L, "/ws/util.c" to 95L), opened)
  }

  // The tree under the line takes no focus: its keys stand in the text's action context. Enter at once (no row chosen)
  // and Enter on main.c's row went on to the text, which broke its line; Enter on a usage opens it.
  @Test
  fun `Enter on no row or a file row of the places interline is the tree's`() {
    val results = ArrayList<Propagate>()
    val opened = withUsagesInterline { _, render, waitOpened ->
      for (trigger in listOf(CommonTrigger.Confirm, CommonTrigger.ArrowDown, CommonTrigger.ArrowDown, CommonTrigger.Confirm,
                             CommonTrigger.ArrowDown, CommonTrigger.Confirm)) {
        SwingUtilities.invokeAndWait {
          asOf(kernel.lastKnownDb) { actionContext(focusRoot.eventReceivers.first(), includeChildren = false).performAction(trigger).let { if (trigger == CommonTrigger.Confirm) results += it } }
        }
        render()
      }
      waitOpened(1)
    }
    assertEquals(listOf(Propagate.STOP, Propagate.STOP, Propagate.STOP), results, "Enter with no row chosen, on main.c's row, on its usage")
    assertEquals(listOf<Pair<String?, Long?>>("/ws/main.c" to 8L), opened)
  }

  // Shift+F12 and Enter at once: the Enter came before the tree under the line was drawn (the language server answering
  // first) and broke the text's line. Find Usages holds the keys typed after it; the tree gives them on once drawn.
  @Test
  fun `keys held by Find Usages come back once the places interline is drawn`() {
    val canvas = java.awt.Canvas()
    val keys = java.util.Collections.synchronizedList(ArrayList<Int>())
    canvas.addKeyListener(object : java.awt.event.KeyAdapter() {
      override fun keyPressed(e: java.awt.event.KeyEvent) { if (!heldKey(e)) keys += e.keyCode }
    })
    // the window's keys a second after the tree is drawn (the hold's own end is two seconds after the action)
    val given = ArrayList<Int>()
    withUsagesInterline(before = {
      holdKeys()
      canvas.keyListeners.first().keyPressed(java.awt.event.KeyEvent(canvas, java.awt.event.KeyEvent.KEY_PRESSED, 0L, 0, java.awt.event.KeyEvent.VK_ENTER, '\n'))
    }) { _, render, _ -> repeat(5) { Thread.sleep(200); render() }; given += keys }
    assertEquals(listOf(java.awt.event.KeyEvent.VK_ENTER), given)
  }

  private lateinit var kernel: Transactor
  private val focusRoot = FocusNode.Root("root", "test", isFocused = { true })

  /**
   * Shows the usages of add_twice in the places interline, as Find Usages opens it (after [before], on the event thread),
   * runs [steps] and gives what opened.
   */
  @OptIn(InternalComposeUiApi::class)
  private fun withUsagesInterline(before: () -> Unit = {}, steps: (ImageComposeScene, render: () -> Unit, waitOpened: (Int) -> Unit) -> Unit): List<Pair<String?, Long?>> {
    kernel = Transactor()
    val kernel = kernel
    val plugins = CoroutineScope(KernelContextElement(kernel) + Job())
    val opened = ArrayList<Pair<String?, Long?>>()
    lateinit var window: WindowEntity
    val root = FileAddress(HostId(UID.random()), ProtocolPath.of("/ws", Os.Linux))
    fun at(name: String, offset: Long) = SourcePosition(FileAddress(root.hostId, ProtocolPath.of("/ws/$name", Os.Linux)), offset)
    val interline = runBlocking(KernelContextElement(kernel)) {
      // the frontend's own plugin scope, where an interline's end is handled (onDispose)
      loadPlugins(plugins, listOf(FrontendUiPlugin(), object : Plugin<Unit> {
        override val key = FrontendPlugin
        override fun ContributionScope.load(pluginScope: PluginScope) {}
      }))
      val editor = change {
        window = createWindow()
        new(SharedWorkspaceRootEntity) { it[SharedWorkspaceRootEntity.dirAddressAttr] = root }
        new(ApplicationEntity) {
          it[ApplicationEntity.hostIdAttr] = HostId(UID.random())
          it[ApplicationEntity.localServicesHostIdAttr] = HostId(UID.random())
        }
        new(NavigationParametersPreprocessorEntity) {
          it[NavigationParametersPreprocessorEntity.preprocessorAttr] = NavigationParametersPreprocessor { p: NavigationParameters ->
            // the file navigated to and its caret (the editor view that the file is dispatched to passes here again, with no file)
            val caret = p.data[EditorNavigationParameters.navigationCaretPositions]?.firstOrNull() as? NavigationCaretPosition.Offset
            p.fileAddress?.let { file -> synchronized(opened) { opened += file.path.joinToString() to caret?.offset } }
            p
          }
        }
        val document = new(DocumentEntity) {
          it[DocumentEntity.textAttr] = Text.makeText("int a = add_twice(1, 2);\nint b = add_twice(a, 3);\n")
          it[DocumentEntity.writableAttr] = true
          it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
          it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
        }
        val user = new(UserEntity::class) {
          userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
          firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
        }
        new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      }
      // the usages of add_twice as the workspace makes their places: two in main.c, one in util.c
      val usages = listOf(Triple(at("util.c", 95L), 7L, "int y = add_twice(x, 1);"), Triple(at("main.c", 8L), 0L, "int a = add_twice(1, 2);"),
                          Triple(at("main.c", 33L), 1L, "int b = add_twice(a, 3);"))
      val places = collectPlaces("usage", flowOf(*usages.toTypedArray())) { (position, line, preview) ->
        createPlace(position, position.offset - 8L, preview, line, null, emptyList(), null)
      }
      // as displayPlaceCollectionScope shows several places: an interline below the line
      change { addPlaceCollectionAtOffset(editor, places, 10L, null) }
    }
    val renderer = asOf(kernel.lastKnownDb) {
      EntityBasedInterline(interline, Interline.Binding.BelowLine, LineBasedHeight(1000L), true, true, false, false).let { it to it.renderer }
    }
    assertNotNull(renderer.second, "the places interline has no renderer")
    lateinit var scene: ImageComposeScene
    fun render() = SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { scene.render() } }
    fun waitOpened(n: Int) = repeat(150) { if (synchronized(opened) { opened.size < n }) { Thread.sleep(100); render() } }
    SwingUtilities.invokeAndWait {
      before()
      scene = ImageComposeScene(400, 300)
      asOf(kernel.lastKnownDb) {
        scene.setContent {
          ElnoviaContext.Root.withFocusNode(focusRoot) {
            it.withModifier(Modifier.focusData { put(FleetDataKeys.Window, window) }) { inner ->
              renderer.second!!(inner, renderer.first, BoundedOpenMap.empty())
            }
          }
        }
      }
    }
    render()
    steps(scene, ::render, ::waitOpened)
    SwingUtilities.invokeAndWait { scene.close() }
    plugins.cancel()
    return synchronized(opened) { opened.toList() }
  }
}

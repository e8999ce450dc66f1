package fleet.frontend.code.daemon.ui

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import andel.text.TextRange
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.unit.Density
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.exists
import elnovia.ElnoviaContext
import elnovia.impl.effectCoroutineContextCompositionLocal
import fleet.api.HostId
import fleet.api.UserId
import fleet.api.topology.ApiFqn
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderId
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.createAnchor
import fleet.common.topology.Service
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.impl.Implementation
import fleet.common.topology.impl.ImplementationContainer
import fleet.common.user.UserEntity
import fleet.compose.theme.components.compoundProgressIndicator
import fleet.frontend.FrontendPlugin
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.code.daemon.DaemonApiRemoteApiDescriptorImpl
import fleet.rpc.client.ClientId
import fleet.rpc.core.InstanceId
import fleet.util.UID
import kotlinx.collections.immutable.persistentHashMapOf
import kotlinx.coroutines.Job
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonObject
import java.lang.reflect.Proxy
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import elnovia.ui.components.editor.EditorViewCollectPopupLayoutBuilderClosure1x1
import fleet.frontend.editor.components.toEditorPopup
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import elnovia.state
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.db.LocalDurableCells
import org.jetbrains.skia.Bitmap
import kotlin.test.assertTrue
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertNotNull

class QuickFixesPopupFixTest {
  // The quick fixes popup (Alt+Enter) said "Preview is not available" for a fix of clangd: the fetch of the fix's result,
  // an effect of the popup's composition, asked the daemon and wrote the result to the popup's entity without the rpc
  // client and the kernel's transactor, which an OS window's composition gives its effects through the effect context.
  @Test
  fun `the popup fetches the result of the fix under its cursor`() {
    val (kernel, popup, fix) = popupWithOneFix()
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        val scene = ImageComposeScene(300, 100, Density(1f))
        scene.setContent {
          // as an OS window's composition gives its views' effects the kernel (WindowComposable)
          CompositionLocalProvider(effectCoroutineContextCompositionLocal provides kernel) {
            popup.scheduleFetchInsertionForQuickFix(fix, null, ElnoviaContext.Root.compoundProgressIndicator(), false)
          }
        }
        runCatching { scene.render() }
        scene.close()
      }
    }
    val fetched = waitFor(kernel) { popup.fetchedInsertions[fix.withoutSettings()]?.lastSuccessfulResult }
    kernel.close()
    assertNotNull(fetched, "the fix's result was not fetched")
  }

  // Enter on a fix of the quick fixes popup showed "Applying quick-fix…" for good: the fix was marked confirmed and
  // nothing applied it.
  @Test
  fun `a fix confirmed in the popup is applied and the popup closes`() {
    val (kernel, popup, fix) = popupWithOneFix()
    applyFixOptions(PluginScope(FrontendPlugin, kernel + Job()), popup, fix)
    val closed = waitFor(kernel) { true.takeIf { !popup.exists() } }
    kernel.close()
    assertNotNull(closed, "the popup stayed open after its fix was confirmed")
  }

  // The quick fixes popup showed the problem's message and its fixes over the code, with no frame of its own.
  @Test
  fun `the popup draws its list in a frame of the popup's background`() {
    val (kernel, popup, _) = popupWithOneFix()
    var framed = false
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        val scene = ImageComposeScene(600, 200, Density(1f))
        var background = Color.Unspecified
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides PluginScope(FrontendPlugin, kernel), LocalDurableCells provides HashMap(),
                                   effectCoroutineContextCompositionLocal provides kernel) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
              background = context.theme[ThemeKeys.popupBackground]
              Box(Modifier.fillMaxSize().background(Color.Black)) {
                context.renderQuickFixPopup(popup, context.state { 300.dp }, context.state<DaemonFix?> { null }, true)
              }
            }
          }
        }
        val bitmap = Bitmap.makeFromImage(scene.render())
        // right of the fix's name, in its row at the top of the list (300 wide)
        framed = bitmap.getColor(280, 8) == background.toArgb()
        scene.close()
      }
    }
    kernel.close()
    assertTrue(framed, "the fix's row is not on the popup's background")
  }

  // Escape in the quick fixes popup left it on screen: the preview popup beside the list, which Escape does not close, took
  // Escape from the list to close itself, and the popup's window, whose Escape closes the popup, never had it.
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `Escape in the popup goes on to its window, which closes it`() {
    val (kernel, popup, _) = popupWithOneFix()
    val pluginScope = PluginScope(FrontendPlugin, kernel)
    var escapeReachedWindow = false
    val window = FocusRequester()
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        // the popup as the editor shows it: its view as altEnterPopupView registers it, in the editor's popup layout
        val editorPopup = popup.toEditorPopup(pluginScope, renderFn = AltEnterPopupAltEnterPopupViewClosure1x2)
        val scene = ImageComposeScene(600, 200, Density(1f))
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides pluginScope, LocalDurableCells provides HashMap(),
                                   effectCoroutineContextCompositionLocal provides kernel) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
              Box(Modifier.focusRequester(window).onKeyEvent { escapeReachedWindow = escapeReachedWindow || it.key == Key.Escape; false }) {
                EditorViewCollectPopupLayoutBuilderClosure1x1({}, editorPopup)(context)
              }
            }
          }
        }
        repeat(5) { scene.render(it * 50_000_000L) }
        // the focus goes into the popup, as it does when the popup's window shows
        window.requestFocus()
        scene.render(300_000_000L)
        scene.sendKeyEvent(KeyEvent(Key.Escape, KeyEventType.KeyDown))
        scene.close()
      }
    }
    kernel.close()
    assertTrue(escapeReachedWindow, "the popup kept Escape from its window")
  }

  /** [read] in the kernel's last state, again until it gives something, for at most 5 s. */
  private fun <T> waitFor(kernel: Transactor, read: () -> T?): T? {
    repeat(100) {
      asOf(kernel.lastKnownDb) { read() }?.let { return it }
      Thread.sleep(50)
    }
    return null
  }

  /** A document in an editor with the quick fixes popup that showAltEnter makes for one fix of a daemon of this process. */
  private fun popupWithOneFix(): Triple<Transactor, AltEnterPopupEntity, DaemonFix> {
    val kernel = Transactor()
    // the daemon's answer for its fix: a result with nothing to do
    val daemon = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DaemonApi::class.java)) { _, method, _ ->
      if (method.name == "applyQuickFix") DaemonApi.QuickFixResponse.empty else error("not asked here: ${method.name}")
    } as DaemonApi
    lateinit var result: Triple<Transactor, AltEnterPopupEntity, DaemonFix>
    kernel.changeBlocking {
      val endpoint = new(TopologyEndpointEntity) {
        it[TopologyEndpointEntity.routeAttr] = UID.random()
        it[TopologyEndpointEntity.processIdAttr] = ProcessId(UID.random())
        it[TopologyEndpointEntity.runningOnHostIdAttr] = HostId(UID.random())
        it[TopologyEndpointEntity.presentableNameAttr] = "clangd"
      }
      val providerId = ProviderId(UID.random())
      val provider = new(ServiceProvider2) {
        it[ServiceProvider2.ProviderPresentableNameAttr] = "clangd"
        it[ServiceProvider2.ProviderIdAttr] = providerId
        it[ServiceProvider2.EndpointAttr] = endpoint
      }
      val fqn = ApiFqn(DaemonApiRemoteApiDescriptorImpl.apiFqn)
      val serviceEntity = new(ServiceEntity2) {
        it[ServiceEntity2.ProviderAttr] = provider
        it[ServiceEntity2.InstanceIdAttr] = InstanceId("daemon")
        it[ServiceEntity2.ApiFqnAttr] = fqn
        it[ServiceEntity2.MetaJsonAttr] = JsonObject(emptyMap())
        it[ServiceEntity2.Provider2apiFqnIndexAttr] = providerId to fqn
      }
      new(ImplementationContainer) {
        it[ImplementationContainer.ServiceAttr] = serviceEntity
        it[ImplementationContainer.ImplAttr] = Implementation.Instance(daemon, DaemonApiRemoteApiDescriptorImpl, PluginScope(FrontendPlugin, kernel))
      }
      val fix = DaemonFix(Service(Unit.serializer(), serviceEntity, DaemonApiRemoteApiDescriptorImpl),
                          DaemonApi.QuickFix("Include <stdlib.h> for symbol malloc", null))
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("int *p = malloc(4);")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      val editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      // as showAltEnter makes it
      val popup = new(AltEnterPopupEntity) { e ->
        e[DocumentComponentEntity.documentAttr] = document
        e[AltEnterEntity.quickFixesAttr] = listOf(fix)
        e[AltEnterEntity.modalAttr] = true
        e[AltEnterEntity.targetOffsetAttr] = TextRange(9, 9)
        e[AltEnterEntity.fetchedInsertionsAttr] = persistentHashMapOf()
        e[AltEnterEntity.currentFixSettingsAttr] = persistentHashMapOf()
        e[AltEnterEntity.fixConfirmedAttr] = false
        e[AltEnterEntity.postlinePopupAttr] = false
        e[EditorPopupEntity.anchorAttr] = createAnchor(document, 9)
        e[EditorComponentEntity.editorAttr] = editor
        e[AltEnterEntity.modeAttr] = AltEnterEntity.Mode.Production
        e[AltEnterEntity.resultApplyingJobAttr] = Job()
      }
      result = Triple(kernel, popup, fix)
    }
    assertFalse(result.second.let { asOf(kernel.lastKnownDb) { it.fixConfirmed } })
    return result
  }
}

package fleet.frontend.code.daemon.ui

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Density
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.model.Theme
import fleet.api.UserId
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.createAnchor
import fleet.common.user.UserEntity
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.FrontendPlugin
import fleet.frontend.LocalPluginScope
import fleet.frontend.code.documentation.BaseDocEntity
import fleet.frontend.code.documentation.DaemonTooltipData
import fleet.frontend.code.documentation.DocumentationTooltipEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.protocol.code.daemon.DaemonApi
import fleet.rpc.client.ClientId
import fleet.util.UID
import org.jetbrains.skia.Bitmap
import javax.swing.SwingUtilities
import kotlin.math.abs
import kotlin.test.Test
import kotlin.test.assertTrue

class DocumentationTooltipViewTest {
  // The pointer held on a function of a C file showed an empty box: the documentation's HTML view took no size.
  @Test
  fun `a symbol's documentation from a language server is drawn in its tooltip`() {
    val (bitmap, theme) = tooltip("<h3>function <code>add_twice</code> </h3>\n\n<p>Adds a and b, then doubles the sum.</p>", emptyList())
    assertTrue(bitmap.rowsIn(theme[ThemeKeys.TextPrimary]).isNotEmpty(), "the documentation's text was not drawn")
  }

  // The pointer held on a warning's wavy line (a call of an undeclared function) opened an error dialog, "Can't represent
  // a width of 406 and height of 2147483631 in Constraints": the tooltip's message over the function's documentation.
  @Test
  fun `a diagnostic's message and the documentation under it are laid out in its tooltip`() {
    val message = DaemonTooltipData("Implicit declaration of function 'undefined_fn' is invalid in C99", DaemonApi.Severity.WARNING, emptyList(), 1L)
    val (bitmap, theme) = tooltip("<h3>function <code>undefined_fn</code> </h3>", listOf(message))
    assertTrue(bitmap.rowsIn(theme[ThemeKeys.TextPrimary]).isNotEmpty(), "the tooltip's text was not drawn")
    // the rows drawn across in the separator's colour: the tooltip's top and bottom border, and the separator's line
    val lines = bitmap.rowsIn(theme[ThemeKeys.separatorDefault], 200)
    assertTrue(lines.size <= 3, "${lines.size} rows drawn across in the separator's colour")
  }

  /** The rows of this picture that hold [count] pixels of about [color] at least. */
  private fun Bitmap.rowsIn(color: Color, count: Int = 1): List<Int> {
    val argb = color.toArgb()
    fun near(c: Int) = (0..2).all { abs((c shr (it * 8) and 255) - (argb shr (it * 8) and 255)) < 24 }
    return (0 until height).filter { y -> (0 until width).count { x -> near(getColor(x, y)) } >= count }
  }

  /** The tooltip of [content] and [messages] as the editor shows it, drawn on black; with the theme it was drawn in. */
  private fun tooltip(content: String?, messages: List<DaemonTooltipData>): Pair<Bitmap, Theme> {
    val kernel = Transactor()
    lateinit var tooltip: DocumentationTooltipEntity
    kernel.changeBlocking {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("int r = add_twice(1, 2);")
        it[DocumentEntity.writableAttr] = false
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      val editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      // as the hover makes it (showDocumentationTooltip)
      tooltip = new(DocumentationTooltipEntity) {
        it[EditorPopupEntity.anchorAttr] = createAnchor(document, 8)
        it[DocumentationTooltipEntity.intervalsAttr] = emptyList()
        it[EditorComponentEntity.editorAttr] = editor
        it[DocumentComponentEntity.documentAttr] = document
        it[BaseDocEntity.contentAttr] = content
        it[BaseDocEntity.errorMessagesAttr] = messages
        it[BaseDocEntity.fixesCountAttr] = 0
        it[BaseDocEntity.applyAltEnterAttr] = false
        it[BaseDocEntity.applyPrimaryFixAttr] = false
      }
    }
    val pluginScope = PluginScope(FrontendPlugin, kernel)
    lateinit var theme: Theme
    lateinit var image: org.jetbrains.skia.Image
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        val scene = ImageComposeScene(600, 240, Density(1f))
        // the popup that the editor shows for the tooltip (its renderer, as documentationPopupView registers it)
        val popup = DocumentationViewDocumentationPopupViewClosure2(pluginScope, tooltip)
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides pluginScope) {
            theme = ElnoviaContext.Root.theme
            Box(Modifier.fillMaxSize().background(Color.Black)) { popup.renderFn(ElnoviaContext.Root) }
          }
        }
        image = scene.render()
        scene.close()
      }
    }
    kernel.close()
    return Bitmap.makeFromImage(image) to theme
  }
}

package elnovia.ui.components.awt

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope
import java.awt.RenderingHints
import java.awt.geom.Point2D
import java.awt.image.BufferedImage
import javax.swing.JEditorPane
import javax.swing.text.AttributeSet
import javax.swing.text.html.HTML
import javax.swing.text.html.HTMLDocument
import javax.swing.text.html.HTMLEditorKit
import javax.swing.text.html.StyleSheet
import kotlin.math.ceil

/** A link clicked in an HTML view: its target [url] and its [text]. */
data class Hyperlink(val url: String, val text: String? = null)

/**
 * HTML [text] laid out and painted by a Swing editor pane, styled by the CSS rules of [styleSheet] (or [additionalStyles],
 * its other name); a click on a link calls [onHyperlink] with it, and [onLinkClick], when given, with its url.
 */
@Composable
fun ElnoviaContext.html(
  text: String,
  modifier: Modifier = Modifier,
  styleSheet: String? = null,
  additionalStyles: String? = null,
  onLinkClick: ((String) -> Unit)? = null,
  onHyperlink: HandlerScope.(Hyperlink) -> Unit = {},
) {
  val collector = remember { ActionContextCollector() }
  val linkHandler: HandlerScope.(Hyperlink) -> Unit =
    if (onLinkClick == null) onHyperlink else { hyperlink -> onHyperlink(hyperlink); onLinkClick(hyperlink.url) }
  val styleSheet = styleSheet ?: additionalStyles
  val callback = remember { arrayOf(linkHandler) }
  callback[0] = linkHandler
  val pane = remember(text, styleSheet) {
    JEditorPane().apply {
      isEditable = false
      isOpaque = false
      // The default sheet of HTMLEditorKit is shared by every HTML view, so the rules go into a
      // sheet of this view's own kit.
      val sheet = StyleSheet().apply {
        addStyleSheet(HTMLEditorKit().styleSheet)
        // Swing draws any font weight above 400 as bold; as CSS's font matching does for a font with a regular and a bold
        // face, weights up to 500 take the regular one.
        if (styleSheet != null) addRule(styleSheet.replace(Regex("""font-weight:\s*([1-4]\d\d|500)\b"""), "font-weight: normal"))
      }
      editorKit = object : HTMLEditorKit() {
        override fun getStyleSheet(): StyleSheet = sheet
      }
      this.text = text
    }
  }
  // The view takes the size of the pane's HTML laid out at its natural width, or at the greatest width allowed when that
  // is less, and shows the pane's picture; a click on a link in it calls the handler with that link.
  Spacer(
    modifier.actionContextCollector(collector)
      .layout { measurable, constraints ->
        pane.setSize(0, 0)
        val width = constraints.constrainWidth(ceil(pane.preferredSize.width * density).toInt())
        pane.setSize((width / density).toInt(), Short.MAX_VALUE.toInt())
        val height = constraints.constrainHeight(ceil(pane.preferredSize.height * density).toInt())
        pane.setSize((width / density).toInt(), (height / density).toInt())
        measurable.measure(Constraints.fixed(width, height)).run { layout(width, height) { place(0, 0) } }
      }
      .drawBehind {
        val image = BufferedImage(size.width.toInt().coerceAtLeast(1), size.height.toInt().coerceAtLeast(1), BufferedImage.TYPE_INT_ARGB)
        image.createGraphics().apply {
          setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
          scale(density.toDouble(), density.toDouble())
          pane.paint(this)
          dispose()
        }
        drawImage(image.toComposeImageBitmap())
      }
      .pointerInput(pane) {
        detectTapGestures { point ->
          val document = pane.document as HTMLDocument
          val element = document.getCharacterElement(pane.viewToModel2D(Point2D.Double(point.x / density.toDouble(), point.y / density.toDouble())))
          val link = element.attributes.getAttribute(HTML.Tag.A) as? AttributeSet ?: return@detectTapGestures
          val url = link.getAttribute(HTML.Attribute.HREF) as? String ?: return@detectTapGestures
          val linkText = document.getText(element.startOffset, element.endOffset - element.startOffset)
          HandlerScope(collector.collectActionContext()).(callback[0])(Hyperlink(url, linkText))
        }
      }
  )
}

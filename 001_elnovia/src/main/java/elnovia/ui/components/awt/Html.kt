package elnovia.ui.components.awt

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.SwingPanel
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope
import javax.swing.JEditorPane
import javax.swing.event.HyperlinkEvent
import javax.swing.text.html.HTMLEditorKit
import javax.swing.text.html.StyleSheet

/** A link clicked in an HTML view: its target [url] and its [text]. */
data class Hyperlink(val url: String, val text: String? = null)

/**
 * HTML [text] shown by a Swing editor pane, styled by the CSS rules of [styleSheet] (or [additionalStyles], its other
 * name); a click on a link calls [onHyperlink] with it, and [onLinkClick], when given, with its url.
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
  SwingPanel(
    modifier = modifier.actionContextCollector(collector),
    factory = {
      JEditorPane().apply {
        isEditable = false
        isOpaque = false
        editorKit = HTMLEditorKit()
        addHyperlinkListener { event ->
          if (event.eventType == HyperlinkEvent.EventType.ACTIVATED) {
            val url = event.url?.toString() ?: event.description ?: return@addHyperlinkListener
            val linkText = runCatching {
              val element = event.sourceElement
              element?.document?.getText(element.startOffset, element.endOffset - element.startOffset)
            }.getOrNull()
            HandlerScope(collector.collectActionContext()).(callback[0])(Hyperlink(url, linkText))
          }
        }
      }
    },
    update = { pane ->
      // The default sheet of HTMLEditorKit is shared by every HTML view, so the rules go into a
      // sheet of this view's own kit.
      val sheet = StyleSheet().apply {
        addStyleSheet(HTMLEditorKit().styleSheet)
        if (styleSheet != null) addRule(styleSheet)
      }
      pane.editorKit = object : HTMLEditorKit() {
        override fun getStyleSheet(): StyleSheet = sheet
      }
      pane.text = text
    },
  )
}

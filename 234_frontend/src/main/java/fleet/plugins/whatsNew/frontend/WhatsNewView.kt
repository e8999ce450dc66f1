/*
 * Renders a parsed XML syntax tree of a "What's new" blog post as UI. renderBlogpost picks a
 * layout by tag name and recurses into the children of any other node. Paragraphs are turned into
 * one annotated string by renderParagraphChild. Images keep their data in durable state tied to
 * the entity and the image source, and a saga launched from a side effect receives that state.
 */
package fleet.plugins.whatsNew.frontend

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.Entity

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.components.ThemedAnnotatedStringBuilder
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.localPluginScope
import fleet.frontend.ui.db.durableState
import fleet.kernel.saga
import fleet.language.xml.isXmlText
import fleet.language.xml.xmlTagAttributeValue
import fleet.language.xml.xmlTagName

import elnovia.byReference
import elnovia.ElnoviaContext
import elnovia.sideEffect
import elnovia.ui.core.boundary
import elnovia.ui.loop.getWindowManager
import elnovia.ui.text.Link
import elnovia.ui.withModifier

@Composable
fun ElnoviaContext.renderBlogpost(node: SyntaxNode, entity: Entity) {
  // The branches are tried in order and the first match wins, so text nodes and unrecognised tags
  // reach only the later branches.
  if (node.isXmlTag() && (node.xmlTagName() == "p")) {
    withModifier(Modifier.padding(vertical = 2.dp)) {
      renderParagraphNode(node, entity)
    }
  }
  else if (node.isXmlTag() && (node.xmlTagName() == "a")) {
    withModifier(Modifier.padding(vertical = 2.dp)) {
      // The click handler captures the link attributes and the window manager as they are when
      // composed.
      val linkAttrs = node.linkAttrs()
      val windowManager = getWindowManager()
      Link(
        title = linkAttrs.title,
        onClick = WhatsNewViewRenderBlogpostClosure2x1x1(linkAttrs, windowManager)
      )
    }
  }
  else if (node.isXmlTag() && (node.xmlTagName() == "img")) {
    withModifier(Modifier.padding(top = 12.dp, bottom = 24.dp)) {
      renderImageNode(node, entity)
    }
  }
  else if (node.isXmlTag() && (node.xmlTagName() == "ul")) {
    withModifier(Modifier.padding(vertical = 2.dp)) {
      renderUListNode(node, entity)
    }
  }
  else if ((isXmlTag(node) && (xmlTagName(node) == "h3" || xmlTagName(node) == "h2" || xmlTagName(node) == "h1"))) {
    val style = when(node.xmlTagName()) {
      "h1" -> TextStyleKeys.header1
      "h2" -> TextStyleKeys.header2SemiBold
      else -> TextStyleKeys.header3SemiBold
    }
    // All descendant text is joined into one plain string, so inline markup inside a heading keeps
    // its words but not its styling or links.
    val text = node.collectTextRecursively().toString()
    boundary {
      Row(Modifier.padding(top = 12.dp, bottom = 6.dp), verticalAlignment = Alignment.CenterVertically,
          content = WhatsNewViewRenderBlogpostClosure5x1(text, style))
    }
  }
  else if (node.isXmlText()) {
    val text = node.unescapedText()
    boundary {
      withModifier(Modifier.padding(vertical = 2.dp), WhatsNewViewRenderBlogpostClosure6x1(text))
    }
  }
  else {
    // Any other node is treated as a container of its children
    val children = node.children()
    // Zero children render nothing. A single child is rendered in place, without a Column wrapper.
    // For example, a root holding one p renders that paragraph directly, while two or more
    // children are stacked vertically.
    when (children.count()) {
      0 -> {}
      1 -> renderBlogpost(children.first(), entity)
      else -> {Column {
          for (child in children) {
            renderBlogpost(child, entity)
          }
      }}
    }
  }
}

@Composable
private fun ElnoviaContext.renderUListNode(node: SyntaxNode, entity: Entity) {
  Column{
    for(child in node.children()){
      // Only li children become rows, and any other child of the list, such as whitespace text, is
      // skipped.
      if (child.isXmlTag() && child.xmlTagName() == "li"){
        Row(Modifier.padding(vertical = 2.dp), content = WhatsNewViewRenderUListNodeClosure1x1x1(child, entity))
      }
    }
  }
}

// Italic, bold and unknown tags are flattened into their children's text
internal fun ThemedAnnotatedStringBuilder.renderParagraphChild(node: SyntaxNode, entity: Entity) {
  if (node.isXmlText()) {
    text(node.unescapedText(), TextStyleKeys.defaultMultiline)
  }
  else if (node.isXmlTag() && (node.xmlTagName() == "a")) {
    val linkAttrs = node.linkAttrs()
    // A link with no url is kept as plain title text, so the sentence around it still reads whole.
    if (linkAttrs.url != null) {
      link(linkAttrs.title, linkAnnotation = LinkAnnotation.Url(linkAttrs.url))
    }
    else {
      text(linkAttrs.title)
    }
  }
  else if (node.isXmlTag() && (node.xmlTagName() == "i")) {
    for(otherChild in node.children()){
      renderParagraphChild(otherChild, entity)
    }
  }
  else if (node.isXmlTag() && (node.xmlTagName() == "b")) {
    for(otherChild in node.children()){
      renderParagraphChild(otherChild, entity)
    }
  }
  else if(node.isXmlTag()){
    for(otherChild in node.children()){
      renderParagraphChild(otherChild, entity)
    }
  }
}

@Composable
internal fun ElnoviaContext.renderParagraphNode(node: SyntaxNode, entity: Entity) {
  // All children of the paragraph are put into a single annotated string, so text and inline links
  // wrap together as one block.
  val childNodes = byReference(node.children())
  boundary {
    UiText(buildThemedAnnotatedString(WhatsNewViewRenderParagraphNodeClosure1x1(childNodes, entity)),
           style = TextStyleKeys.defaultMultiline, paragraphStyle = ElnoviaParagraphStyle.multiline)
  }
}

@Composable
private fun ElnoviaContext.renderImageNode(node: SyntaxNode, entity: Entity) {
  val src = node.xmlTagAttributeValue("src")
  // An img tag without a src attribute renders nothing.
  if (src != null) {
    // The key is built from src, so every distinct image under the same entity has its own durable
    // slot, and two tags with the same src share one.
    val imageBytesState = durableState(entity, "What's new image " + src, WhatsNewViewRenderImageNodeImageBytesStateClosure)
    val pluginScope = localPluginScope.current
    sideEffect {
      // The saga runs in the plugin scope and is handed both the source and the durable state.
      pluginScope.saga(body = WhatsNewViewRenderImageNodeClosure1x1(src, imageBytesState))
    }
    // The image box takes the full width and centres its content horizontally and vertically.
    Column{
      Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center,
          content = WhatsNewViewRenderImageNodeClosure2x1(imageBytesState))
    }
  }
}

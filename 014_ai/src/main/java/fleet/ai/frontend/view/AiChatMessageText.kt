/*
 * Renders one chat message text chunk as selectable, focusable UI text, picking plain or markdown
 * rendering by the chunk's subtype. For markdown, inline links are pulled out during conversion
 * into a key-to-link map and replaced by inline-content placeholders. Each placeholder is then
 * drawn as an icon link or a plain link by its decoded type. A click on any link is logged for
 * analytics and then navigates to its destination.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.focusable
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.PlaceholderVerticalAlign
import fleet.ai.frontend.api.internal.AiChatSource
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.ai.frontend.markdown.inlineLink
import fleet.ai.frontend.markdown.markdownToAnnotatedString
import fleet.api.FileAddress
import fleet.common.log
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.inlineContentElement
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.fsd.fileIcon
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.localPluginScope
import fleet.util.UID
import elnovia.ElnoviaContext
import elnovia.ui.core.boundary
import elnovia.ui.text.Link

private const val DOCUMENTATION_LINK_PREFIX: String = "https://www.jetbrains.com/help/fleet"

@Composable
fun ElnoviaContext.renderTextChunk(
  chunk: ChatMessageChunk.Text,
  session: UID,
  chatSource: AiChatSource,
) = boundary {
  // The when has no else branch, so it covers every Text subtype: a new subtype must get its own
  // renderer here.
  when (chunk) {
    is ChatMessageChunk.Text.Plain -> renderPlainTextChunk(chunk)
    is ChatMessageChunk.Text.Markdown -> renderMarkdownTextChunk(chunk, session, chatSource)
  }
}

@Composable
private fun ElnoviaContext.renderPlainTextChunk(
  chunk: ChatMessageChunk.Text.Plain,
) =
  UiText(
    text = chunk.content.trim(),
    paragraphStyle = ElnoviaParagraphStyle.multiline,
    modifier = Modifier.focusable(),
  )

@Composable
private fun ElnoviaContext.renderMarkdownTextChunk(
  chunk: ChatMessageChunk.Text.Markdown,
  session: UID,
  chatSource: AiChatSource,
) {
  // The same trimmed string is passed to both the converter and inlineLink, so node offsets match
  // the text the links are read from.
  val content = chunk.content.trim()
  // Plugin scope and window are captured while composing, so the click lambda can navigate later
  // without reading composition locals.
  val pScope = localPluginScope.current
  val lastFocusedWindow = lastFocusedWindow()

  // The map is filled only as a side effect of the conversion below, so the conversion must run
  // before inlineContent reads it; a fresh map is built on each recomposition.
  val links = mutableMapOf<String, InlineLinkInfo>()
  // The callback returns false for nodes that are not inline links and true once it has appended a
  // placeholder in their place.
  val str = markdownToAnnotatedString(content) { node ->
    val linkInfo = inlineLink(node, content) ?: return@markdownToAnnotatedString false

    // Links are replaced by inline content placeholders keyed by their position
    val linkKey = "[message_link_${builder.length}]"
    links[linkKey] = linkInfo
    builder.appendInlineContent(linkKey)
    return@markdownToAnnotatedString true
  }

  UiText(
    str,
    paragraphStyle = ElnoviaParagraphStyle.multiline,
    style = TextStyleKeys.defaultMultiline,
    modifier = Modifier.focusable(),
    inlineContent = links.mapValues { (linkKey, info) ->
      renderInlineLink(linkKey, info) {
        // Analytics
        val isDocumentationLink = info.linkDest.startsWith(DOCUMENTATION_LINK_PREFIX)
        // The log call runs before navigation, so the click is recorded even if navigation fails.
        log(AiReports.navigateToLink, session.id, chatSource, isDocumentationLink)

        InlineLinkInfo.navigate(info.linkDest, pScope, lastFocusedWindow)
      }
    },
  )
}

@Composable
private fun ElnoviaContext.renderInlineLink(
  linkKey: String,
  info: InlineLinkInfo,
  onClick: () -> Unit,
): InlineTextContent {
  // inlineContentElement yields a pair, and only its second element, the InlineTextContent, is
  // returned.
  return inlineContentElement(
    linkKey,
    alignment = PlaceholderVerticalAlign.TextCenter,
  ) {
    when (InlineLinkInfo.decodeType(info.linkDest)) {
      is InlineLinkInfo.Type.File -> {
        // If the address fails to decode, the icon is null and the link is still drawn, just
        // without a file icon.
        val fileAddress: FileAddress? = InlineLinkInfo.decodeFileAddress(info.linkDest)
        val icon = fileAddress?.let { fileIcon(it) }
        renderInlineLink(icon, info.linkText, onClick)
      }

      is InlineLinkInfo.Type.Commit ->
        renderInlineLink(IconKeys.Vcs.commit, info.linkText, onClick)

      is InlineLinkInfo.Type.WorkingScope ->
        renderInlineLink(IconKeys.Vcs.commit, info.linkText, onClick)

      is InlineLinkInfo.Type.Changes ->
        renderInlineLink(IconKeys.Vcs.diff, info.linkText, onClick)

      // A destination with no recognised type falls back to a plain text link with no icon.
      null ->
        Link(text = info.linkText, onClick = { onClick() })
    }
  }.second
}

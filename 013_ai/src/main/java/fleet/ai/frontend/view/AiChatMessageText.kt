/*
 * Renders chat message text chunks by sending each to a plain or markdown renderer inside a
 * boundary. Both renderers trim the content and show it as focusable multiline text. Markdown
 * inline links become clickable annotations tagged with their destination. A click on one is
 * logged, then passed to InlineLinkInfo.navigate.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.focusable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.LinkAnnotation

import fleet.ai.frontend.api.internal.AiChatSource
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.ai.frontend.markdown.markdownToAnnotatedString
import fleet.ai.frontend.markdown.inlineLink
import fleet.common.log
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.FontFeatureTag
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.LocalPluginScope
import fleet.util.UID

import elnovia.ElnoviaContext
import elnovia.ui.core.boundary

/**
 * The same prefix drives both the superscript link style and the documentation flag in the click
 * log.
 */
private const val DOCUMENTATION_LINK_PREFIX: String = "https://www.docs.example/help/ide"

/**
 * This is the main, top-level renderer for chat message text chunks.
 * It should dispatch to other functions, which are responsible for specific types of chunks.
 */
@Composable
fun ElnoviaContext.renderTextChunk(chunk: ChatMessageChunk.Text, session: UID, chatSource: AiChatSource) = boundary {
  when (chunk) {
    is ChatMessageChunk.Text.Plain -> renderPlainTextChunk(chunk)
    is ChatMessageChunk.Text.Markdown -> renderMarkdownTextChunk(chunk, session, chatSource)
  }
}

@Composable
private fun ElnoviaContext.renderPlainTextChunk(
  chunk: ChatMessageChunk.Text.Plain,
) {
  UiText(
    text = chunk.content.trim(),
    modifier = Modifier.focusable(),
    style = ElnoviaParagraphStyle.multiline,
  )
}

@Composable
private fun ElnoviaContext.renderMarkdownTextChunk(
  chunk: ChatMessageChunk.Text.Markdown,
  session: UID,
  chatSource: AiChatSource,
) {
  val content = chunk.content.trim()
  val theme = LocalTheme.current

  // The callback returns false when inlineLink finds no link in the node, and true only after it
  // has emitted the link itself.
  val text = markdownToAnnotatedString(content) { node ->
    val link = inlineLink(node, content) ?: return@markdownToAnnotatedString false
    val defaultSpec = theme.textSpec(TextStyleKeys.default)
    // Documentation links get the default text spec with the superscript feature set to 1. For any
    // other link, takeIf yields null, so style is null.
    link(
      linkText = link.linkText,
      style = 
          defaultSpec.copy(fontFeatures = mapOf(FontFeatureTag.sups to 1))
                    .takeIf { link.linkDest.startsWith(DOCUMENTATION_LINK_PREFIX) },
      linkAnnotation = LinkAnnotation.Clickable(tag = link.linkDest, linkInteractionListener = null)
    )
    true
  }

  val pluginScope = LocalPluginScope.current
  UiText(
    text = text,
    modifier = Modifier.focusable(),
    style = ElnoviaParagraphStyle.multiline,
    defaultStyle = TextStyleKeys.defaultMultiline,
    onClick = { click ->
      if (click !is LinkAnnotation.Clickable) return@UiText

      val isDocumentationLink = click.tag.startsWith(DOCUMENTATION_LINK_PREFIX)
      log(AiReports.navigateToLink, session.id, chatSource, isDocumentationLink)

      InlineLinkInfo.navigate(click.tag, pluginScope, actionContext)
    }
  )
}

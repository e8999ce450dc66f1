/*
 * Builds the empty-workspace message as themed rich text: dimmed prose around one link in the AI
 * icon colour. The link carries the tag "aiProject" and a null listener, so handling its click is
 * left to whatever reads that tag.
 */
package fleet.frontend.filetree

import androidx.compose.ui.text.LinkAnnotation

import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.components.ThemedAnnotatedStringBuilder
import fleet.compose.theme.keys.ThemeKeys

internal object WorkspaceTreeWorkspaceNoRootsClosure : (ThemedAnnotatedStringBuilder) -> Unit {
  override fun invoke(builder: ThemedAnnotatedStringBuilder) {
    builder.text("Open a folder to start working on your project, or ", color = builder.theme[ThemeKeys.textDimmed])
    builder.link("use the AI Assistant",
                 color = builder.theme[AiThemeKeys.aiIconText],
                 link = LinkAnnotation.Clickable("aiProject", linkInteractionListener = null))
    builder.text(" to build the project for you", color = builder.theme[ThemeKeys.textDimmed])
  }
}

/*
 * Builds the rich-text prompt shown for a branch without an upstream. It offers a "SELECT" link
 * when remotes exist, then a "PUSH" link naming what would be pushed. Both links are clickable
 * annotations told apart by their tags.
 */
package fleet.git.frontend

import androidx.compose.ui.text.LinkAnnotation
import com.intellij.openapi.util.text.Strings
import fleet.compose.theme.components.ThemedAnnotatedStringBuilder

internal class GitSyncListViewSyncBranchWithoutUpstreamHeaderClosure1x1x1(
  private val hasRemotes: Boolean,
  private val commitCount: Long,
) : (ThemedAnnotatedStringBuilder) -> Unit {
  override fun invoke(builder: ThemedAnnotatedStringBuilder) {
    with(builder) {
      if (hasRemotes) {
        link("Select a remote branch", linkAnnotation = LinkAnnotation.Clickable("SELECT", linkInteractionListener = null))
        text(" or ")
      }
      // Capitalized only when no "Select a remote branch" link comes before it, because then this
      // word opens the sentence.
      val push = if (hasRemotes) "push" else "Push"
      // With count 3 and remotes present, the text is "push 3 commits to a new remote branch".
      // Count 1 gives "1 commit", and count 0 or less gives "the current branch".
      val what = if (commitCount > 0) {
        val word = if (commitCount > 1) Strings.pluralize("commit") else "commit"
        "$commitCount $word"
      } else {
        "the current branch"
      }
      link("$push $what", linkAnnotation = LinkAnnotation.Clickable("PUSH", linkInteractionListener = null))
      text(" to a new remote branch")
    }
  }
}

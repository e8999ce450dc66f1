/*
 * Builds the subject line: the subject with trailing whitespace trimmed, in semibold, followed by
 * the inline content keyed by iconButtonTagId. That inline content is added only when the body has
 * non-whitespace text, so commits without a body get no button.
 */
package fleet.git.frontend

import androidx.compose.foundation.text.appendInlineContent
import fleet.compose.theme.components.ThemedAnnotatedStringBuilder
import fleet.compose.theme.keys.TextStyleKeys
import fleet.git.protocol.VcsCommitMeta

internal class GitHistoryTabViewCommitInfoClosure1x1x2x1x1x1(
  private val meta: VcsCommitMeta,
  private val iconButtonTagId: String,
) : (ThemedAnnotatedStringBuilder) -> Unit {
  override fun invoke(buildThemedAnnotatedString: ThemedAnnotatedStringBuilder) {
    with(buildThemedAnnotatedString) {
      text(meta.subject.trimEnd(), style = TextStyleKeys.defaultSemiBold)
      if (meta.body.isNotBlank()) {
        builder.appendInlineContent(iconButtonTagId)
      }
    }
  }
}

package fleet.frontend.code.snippets

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys

import elnovia.ElnoviaContext

/**
 * Lists the snippets of the popup, one row each ordered by prefix: the prefix, then the
 * description when the snippet has one.
 */
@Composable
internal fun ElnoviaContext.snippetsPopup(entity: SnippetPopupEntity) {
  val snippets = entity.snippets.sortedBy { it.prefix }
  Column(modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp), propagateMinConstraints = false) {
    for (snippet in snippets) {
      Row {
        UiText(snippet.prefix)
        snippet.description?.let { description ->
          Spacer(Modifier.width(12.dp))
          UiText(description, color = getTheme()[ThemeKeys.textSecondary])
        }
      }
    }
  }
}

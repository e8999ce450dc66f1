/*
 * Renders a chat payload that names git commits by id. Each id is resolved in order against the
 * repository found at the given root. If any id fails to resolve, a background effect runs instead
 * of drawing; otherwise the commits are drawn in a rounded, padded box.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.ai.frontend.api.internal.ChatCommitWidgetEntity
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.compose.theme.theme
import fleet.compose.theme.keys.ThemeKeys
import fleet.git.frontend.findCommit
import fleet.git.frontend.findRepository
import fleet.git.protocol.Oid

import elnovia.ElnoviaContext
import elnovia.ui.withModifier

@Composable
fun ElnoviaContext.renderCommitWidgetEntity(commitWidgetEntity: ChatCommitWidgetEntity) {
  renderPayloadComponent(owner = getOwner(commitWidgetEntity)) {
    val oids = commitWidgetEntity.oids.map(::Oid)
    val repo = findRepository(commitWidgetEntity.repositoryRoot)
    // With no repository every entry is null, and the list keeps the order and length of oids.
    val commits = oids.map { if (repo != null) findCommit(repo, it) else null }

    // at least one commit is not known in the repository
    if (commits.any { it == null }) {
      LaunchedBackgroundEffect(repo, AiChatMessageCommitWidgetRenderCommitWidgetEntityClosure1x1(repo, oids, commits))
    } else {
      // Every entry is non-null here, so filterNotNull only narrows the type.
      withModifier(
        Modifier
          .background(
            color = theme[ThemeKeys.popupEditorBackground],
            shape = RoundedCornerShape(4.dp)
          )
          .padding(start = 4.dp, end = 8.dp),
        AiChatMessageCommitWidgetRenderCommitWidgetEntityClosure1x2(commits.filterNotNull(), commitWidgetEntity)
      )
    }
  }
}

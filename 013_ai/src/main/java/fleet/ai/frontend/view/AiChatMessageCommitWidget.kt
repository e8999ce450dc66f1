/*
 * Shows a chat payload as a list of git commits named by object ids. Each id is looked up in the
 * repository at the entity's root. While any lookup fails, a background effect asks git for the
 * missing revisions and upserts them. Only when every commit resolves are they drawn on a rounded
 * popup-editor background.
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
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.git.frontend.findCommit
import fleet.git.frontend.findRepository
import fleet.git.frontend.revision
import fleet.git.frontend.upsertCommit
import fleet.git.frontend.withGitOrNotification
import fleet.git.frontend.worktree
import fleet.git.protocol.Oid
import fleet.kernel.change
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

@Composable
fun ElnoviaContext.renderCommitWidgetEntity(
    commitWidgetEntity: ChatCommitWidgetEntity,
) = renderPayloadComponent(owner = commitWidgetEntity.owner) {
    val oids = commitWidgetEntity.oids.map { Oid(it) }
    val repository = findRepository(commitWidgetEntity.repositoryRoot)
    // This list stays aligned with oids, and an entry is null when the repository is unknown or
    // the commit is not stored yet; for example, ids [a, b] with only a known give [commitA,
    // null].
    val commits = oids.map { oid -> repository?.let { it.findCommit(oid) } }

    // A single missing entry hides the whole list rather than drawing it partially.
    if (commits.any { it == null }) {
        // load the commits that are not known yet
        LaunchedBackgroundEffect(repository) {
            if (repository != null) {
                withGitOrNotification(repository, "open commit") { git ->
                    oids.zip(commits).forEach { (oid, commit) ->
                        if (commit == null) {
                            // If the revision comes back null, that id stays unresolved, so
                            // nothing is drawn.
                            git.revision(repository.worktree, oid.oid)?.let { vcsCommit ->
                                change {
                                    upsertCommit(
                                        repository,
                                        vcsCommit.oid,
                                        vcsCommit.short,
                                        vcsCommit.parents,
                                        vcsCommit.meta,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    else {
        // render commit nodes
        withModifier(
            Modifier
                .background(theme[ThemeKeys.popupEditorBackground], RoundedCornerShape(4.dp))
                .padding(start = 4.dp, end = 8.dp),
            AiChatMessageCommitWidgetRenderCommitWidgetEntityClosure1x2(commits.filterNotNull(), commitWidgetEntity),
        )
    }
}

package fleet.git.frontend

import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.util.UID

/**
 * Commits what is staged in each of [repositories] with the message of the changes view, amending
 * the last commit when the view's commit settings ask for it. Every repository commits as its own
 * git user; when some have none, nothing is committed and the set-user dialog opens for them (it
 * commits again once the user is set). After the commits are queued the message is cleared and
 * amend is switched off.
 */
internal suspend fun PluginScope.doCommit(repositories: List<RepositoryEntity>) {
  if (repositories.isEmpty()) return
  val commitMessageHolder = GitCommitMessageEntity.single()
  val viewSettings = ChangesViewSettingsEntity.single()
  val message = commitMessageHolder.content.text.view().charSequence().toString()
  val amend = viewSettings.commitSettings?.amend ?: false
  val users = repositories.associateWith { commitUser(it) }
  val withoutUser = users.filterValues { it == null }.keys
  if (withoutUser.isNotEmpty()) {
    change { showSetUserDialog(withoutUser.map { it.worktree }) }
    return
  }
  users.forEach { (repository, user) ->
    repository.submit(GitCommand.Commit(UID.random(), message, user!!, amend))
  }
  change(GitChangesTabViewDoCommitClosure4x1(viewSettings, commitMessageHolder))
}

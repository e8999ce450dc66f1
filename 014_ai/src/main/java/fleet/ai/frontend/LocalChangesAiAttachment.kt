/*
 * Supplies the uncommitted changes as an AI attachment, using one constant for its name, key and
 * display texts, with the diff fetched anew on each content() call.
 */
package fleet.ai.frontend

import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.ai.frontend.vcs.providers.FleetGitDiffProvider
import fleet.frontend.icons.IconKeys
import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.worktree

import elnovia.model.ThemeKey

data object LocalChangesAiAttachment : AiAttachment {
  private const val NAME = "Local Changes"
  override suspend fun content(): String? {
    return FleetGitDiffProvider.uncommitedChanges()
  }

  override fun name(): String {
    return NAME
  }

  override val popupIconKey: ThemeKey<String>
    get() = IconKeys.Vcs.diff

  override val popupText: String
    get() = NAME

  override val inlayText: String
    get() = NAME

  override val grayText: String
    get() = ""

  /**
   * Set once at object initialization; null when there are zero or several repositories, so no
   * link is produced.
   */
  override val markdownLink: String? =
    RepositoryEntity.all().singleOrNull()?.let { repo -> InlineLinkInfo.encodeLocalChanges(repo.worktree, NAME) }

  override val key: String
    get() = NAME
}

/*
 * Supplies the diff of recent commits as an AI attachment, using one constant for its name, key
 * and display texts, with the diff fetched anew on each content() call.
 */
package fleet.ai.frontend

import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.ai.frontend.vcs.providers.FleetGitDiffProvider
import fleet.frontend.icons.IconKeys
import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.worktree

import elnovia.model.ThemeKey

data object LastChangesAiAttachment : AiAttachment {
  private const val NAME = "Last Changed Files"
  override suspend fun content(): String? {
    return FleetGitDiffProvider.lastCommitsChanges()
  }

  override fun name(): String {
    return NAME
  }

  override val popupIconKey: ThemeKey<String>
    get() = IconKeys.Vcs.modified

  override val popupText: String
    get() = NAME

  override val inlayText: String
    get() = NAME

  override val grayText: String
    get() = ""

  /**
   * Computed once at object initialization; null unless exactly one repository exists.
   */
  override val markdownLink: String? =
    RepositoryEntity.all().singleOrNull()?.let { repo -> InlineLinkInfo.encodeWorkingScope(repo.worktree, NAME) }

  override val key: String
    get() = NAME
}

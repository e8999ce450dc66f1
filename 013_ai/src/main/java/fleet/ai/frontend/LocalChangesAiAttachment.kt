/*
 * Exposes the working tree's uncommitted changes as one AI attachment whose key, name and popup
 * text all share one constant.
 */
package fleet.ai.frontend

import com.jetbrains.rhizomedb.byEntityType
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.ai.frontend.vcs.providers.FleetGitDiffProvider
import fleet.frontend.icons.IconKeys
import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.worktree
import elnovia.model.ThemeKey

data object LocalChangesAiAttachment : AiAttachment {

  private const val NAME = "Local Changes"
  override val popupIconKey: ThemeKey<String> = IconKeys.Vcs.diff
  override val popupText: String = NAME
  override val inlayText: String = popupText
  override val grayText: String = ""
  override fun name(): String = NAME
  /**
   * Computed once when the object initializes; a link is made only if exactly one repository
   * entity exists, otherwise singleOrNull yields null.
   */
  override val markdownLink: String? = byEntityType(RepositoryEntity::class).singleOrNull()?.let { InlineLinkInfo.encodeLocalChanges(it.worktree) }

  override val key: String = NAME

  /**
   * Content is fetched on each call.
   */
  override suspend fun content(): String? = FleetGitDiffProvider.uncommitedChanges()

}

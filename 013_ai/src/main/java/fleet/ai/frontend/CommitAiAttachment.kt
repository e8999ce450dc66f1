/*
 * Presents a VCS commit as an AI attachment. The short hash serves as inlay text and name, the
 * subject goes in the popup, and the author email prefix is the gray text. The commit's diff is
 * fetched only when content() is called.
 */
package fleet.ai.frontend

import fleet.ai.common.ext.ellipsise
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.ai.frontend.vcs.providers.FleetGitDiffProvider
import fleet.api.FileAddress
import fleet.frontend.icons.IconKeys
import fleet.git.protocol.Oid
import fleet.git.protocol.VcsCommit
import elnovia.model.ThemeKey

class CommitAiAttachment(private val worktree: FileAddress, private val commit: VcsCommit) : AiAttachment {

  override val key: Oid = commit.oid

  override val popupIconKey: ThemeKey<String> = IconKeys.Vcs.commit
  /**
   * Line breaks become "; " before the text is cut to 40 characters, so the subject "Fix\nbody"
   * becomes "Fix; body".
   */
  override val popupText: String = commit.meta.subject.replace("\n", "; ").ellipsise(40)
  override val inlayText: String = commit.short.take(7)
  /**
   * Keeps the part of the email before '@', so "dev@host" gives "dev"; with no '@', it falls back
   * to the 7-character short hash.
   */
  override val grayText: String = commit.meta.author.email.substringBefore("@", commit.short.take(7))
  override val markdownLink: String = InlineLinkInfo.encodeToMarkdown(worktree, commit.oid)

  override fun name(): String = inlayText

  override suspend fun content(): String? {
    return FleetGitDiffProvider.commitDiff(commit)
  }
}

/*
 * Wraps one git commit as an AI attachment. The content is the diff that FleetGitDiffProvider
 * builds for the commit. The commit id is the key. The short hash, subject and author e-mail
 * supply the labels shown in the popup, the inlay and the gray hint.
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

internal class CommitAiAttachment(
    private val worktree: FileAddress,
    private val commit: VcsCommit,
) : AiAttachment {
    override fun name(): String {
        return commit.short.take(7)
    }

    override suspend fun content(): String? {
        return FleetGitDiffProvider.commitDiff(commit)
    }

    override val key: Oid
        get() = commit.oid

    override val popupIconKey: ThemeKey<String> = IconKeys.Vcs.commit
    /**
     * Newlines become "; " so that a multi-line subject fits on one popup row, and ellipsise then
     * limits the result to 40.
     */
    override val popupText: String = commit.meta.subject.replace("\n", "; ").ellipsise(40)
    override val inlayText: String = commit.short.take(7)
    // Author e-mail without the domain, or the short hash when there is no "@"
    override val grayText: String = commit.meta.author.email.substringBefore("@", commit.short.take(7))
    override val markdownLink: String = InlineLinkInfo.encodeToMarkdown(worktree, commit.oid)
}

/*
 * Suspending loader for one commit delta's diff that returns whatever loadDiffPair yields for the
 * tab's repository, which may be null or hold null parts.
 */
package fleet.git.frontend

import fleet.diff.common.SideBySideDiff
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope

internal class GitCommitTabViewGitCommitViewClosure1x1x2x2x1(
  private val pluginScope: PluginScope,
  private val commitTab: GitRevisionDiffTabEntity,
  private val delta: GitCommitDelta,
) : suspend (CoroutineScope) -> Triple<DiffEditorWithRevision?, DiffEditorWithRevision?, SideBySideDiff?>? {
  override suspend fun invoke(scope: CoroutineScope): Triple<DiffEditorWithRevision?, DiffEditorWithRevision?, SideBySideDiff?>? {
    // The scope argument is unused; only the captured plugin scope reaches loadDiffPair.
    return loadDiffPair(pluginScope, commitTab.repository, delta)
  }
}

/*
 * Builds the patch entry for one Git delta in a diff tab. It looks up the file's status by the
 * delta's path and the amend state by the delta's repository worktree. Either lookup gives null
 * when its map has no such key. Both results go to buildGitDiffPatchEntry with the tab as parent
 * and the commit settings.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.Entity
import fleet.api.FileAddress
import fleet.diff.frontend.PatchEntry
import fleet.diff.frontend.path
import fleet.kernel.plugins.PluginScope
import java.util.HashMap
import elnovia.ElnoviaContext

internal class GitDiffTabViewGitDiffViewSimpleDeltasRendererClosure1x1(
  private val pluginScope: PluginScope,
  private val changesByFileAddress: HashMap<FileAddress, FileStatusEntity>,
  private val diffTab: GitDiffTabEntity,
  private val settings: CommitSettings,
  private val amendStates: Map<FileAddress, GitAmendState>,
) : @Composable (ElnoviaContext, GitDelta, Entity) -> PatchEntry? {
  @Composable override fun invoke(context: ElnoviaContext, d: GitDelta, parentId: Entity): PatchEntry? = with(context) {
    buildGitDiffPatchEntry(
      pluginScope = pluginScope,
      delta = d,
      parent = diffTab,
      status = changesByFileAddress[d.path],
      settings = settings,
      amendState = amendStates[d.repository.worktree]
    )
  }
}

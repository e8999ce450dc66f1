/*
 * Reads the our, base and their blobs of a conflict through git, builds a three-side diff from
 * them and computes markup metadata for its fragments. Inside one change block it then creates or
 * updates the conflict's diff entity. The result is seeded with the base diff and no resolved
 * fragments, and the entity gets four editors.
 */
package fleet.git.frontend

import andel.text.Text
import fleet.diff.common.buildThreeSideDiff
import fleet.diff.frontend.createDiffEditorEntity
import fleet.git.common.GitBinary
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.collections.immutable.persistentSetOf

internal class GitConflictCreateConflictDiffEntityClosure2x1(
  private val conflict: ConflictEntity,
  private val pluginScope: PluginScope,
) : suspend (GitBinary) -> Unit {
  override suspend fun invoke(git: GitBinary) {
    val repository: RepositoryEntity = conflict.repository
    val ourHash: String = conflict.sides.our
    // If showBlob returns null, that side is treated as empty text, so the diff still builds.
    val ourContent: Text = git.showBlob(repository, ourHash) ?: Text.fromString("")
    val baseHash: String = conflict.sides.base
    val baseContent: Text = git.showBlob(conflict.repository, baseHash) ?: Text.fromString("")
    val theirHash: String = conflict.sides.their
    val theirContent: Text = git.showBlob(conflict.repository, theirHash) ?: Text.fromString("")
    val baseDiff = buildThreeSideDiff(ourContent, baseContent, theirContent)

    val markupMeta: List<GitConflictFragmentMeta> =
      makeFragmentsMarkupMeta(baseDiff, ourContent, baseContent, theirContent)

    change {
      upsertConflictDiffEntity(conflict) {
        this.baseDiff = baseDiff
        // The result diff starts equal to the base diff, which matches the base text the result
        // editor opens with.
        this.resultDiff = baseDiff
        this.fragmentsMeta = markupMeta
        this.resolvedFragments = persistentSetOf()

        this.leftEditor = createDiffEditorEntity(pluginScope, conflict, "conflict-our", conflict.address, ourContent)

        this.baseEditor = createDiffEditorEntity(pluginScope, conflict, "conflict-base", conflict.address, baseContent)

        this.rightEditor = createDiffEditorEntity(pluginScope, conflict, "conflict-their", conflict.address, theirContent)

        // Only the result editor passes the extra true flag.
        this.resultEditor = createDiffEditorEntity(pluginScope, conflict, "conflict-result", conflict.address, baseContent, true)
      }
    }
  }
}

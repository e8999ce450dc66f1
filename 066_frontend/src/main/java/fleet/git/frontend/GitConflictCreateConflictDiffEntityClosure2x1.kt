/*
 * Builds the three-way merge state for one conflict. It loads the our, base and their blobs
 * through the given GitBinary, computes a three-side diff and fragment markup meta from them, and
 * then stores all of it on the conflict's GitConflictDiffEntity in a single change transaction.
 * The result side starts as a copy of the base: the same diff and the same text.
 */
package fleet.git.frontend

import andel.text.Text
import com.jetbrains.rhizomedb.entity
import fleet.diff.common.buildThreeSideDiff
import fleet.diff.frontend.createDiffEditorEntity
import fleet.git.common.GitBinary
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.collections.immutable.persistentSetOf

internal class GitConflictCreateConflictDiffEntityClosure2x1(
    private val conflict: ConflictEntity,
    private val pluginScope: PluginScope,
) : suspend (GitBinary) -> GitConflictDiffEntity {
  override suspend fun invoke(git: GitBinary): GitConflictDiffEntity {
    // Load content
    val ourContent = git.showBlob(conflict.repository, conflict.sides.our) ?: Text.fromString("")
    val baseContent = git.showBlob(conflict.repository, conflict.sides.base) ?: Text.fromString("")
    val theirContent = git.showBlob(conflict.repository, conflict.sides.their) ?: Text.fromString("")

    val baseDiff = buildThreeSideDiff(ourContent, baseContent, theirContent)

    val markupMeta = makeFragmentsMarkupMeta(baseDiff, ourContent, baseContent, theirContent)

    // Create or reset the [GitConflictDiffEntity] of the conflict with diff editors for every side
    return change {
      // Reusing the entity found by conflictAttr keeps one diff entity per conflict instead of
      // adding a second one on a reload.
      val existing = entity(GitConflictDiffEntity.conflictAttr, conflict)
      if (existing != null) {
        set(existing, GitConflictDiffEntity.baseDiffAttr, baseDiff)
        set(existing, GitConflictDiffEntity.resultDiffAttr, baseDiff)
        set(existing, GitConflictDiffEntity.fragmentsMetaAttr, markupMeta)
        set(existing, GitConflictDiffEntity.resolvedFragmentsAttr, persistentSetOf())
        set(existing, GitConflictDiffEntity.leftEditorAttr, createDiffEditorEntity(pluginScope, conflict, "conflict-our", conflict.address, ourContent))
        set(existing, GitConflictDiffEntity.baseEditorAttr, createDiffEditorEntity(pluginScope, conflict, "conflict-base", conflict.address, baseContent))
        set(existing, GitConflictDiffEntity.rightEditorAttr, createDiffEditorEntity(pluginScope, conflict, "conflict-their", conflict.address, theirContent))
        set(existing, GitConflictDiffEntity.resultEditorAttr, createDiffEditorEntity(pluginScope, conflict, "conflict-result", conflict.address, baseContent, writable = true))
        existing
      }
      else {
        // This branch sets the same attributes as the reset branch, so any attribute added to one
        // must also be added to the other.
        new(GitConflictDiffEntity) {
          it[GitConflictDiffEntity.conflictAttr] = conflict
          it[GitConflictDiffEntity.baseDiffAttr] = baseDiff
          it[GitConflictDiffEntity.resultDiffAttr] = baseDiff
          it[GitConflictDiffEntity.fragmentsMetaAttr] = markupMeta
          it[GitConflictDiffEntity.resolvedFragmentsAttr] = persistentSetOf()
          it[GitConflictDiffEntity.leftEditorAttr] = createDiffEditorEntity(pluginScope, conflict, "conflict-our", conflict.address, ourContent)
          it[GitConflictDiffEntity.baseEditorAttr] = createDiffEditorEntity(pluginScope, conflict, "conflict-base", conflict.address, baseContent)
          it[GitConflictDiffEntity.rightEditorAttr] = createDiffEditorEntity(pluginScope, conflict, "conflict-their", conflict.address, theirContent)
          it[GitConflictDiffEntity.resultEditorAttr] = createDiffEditorEntity(pluginScope, conflict, "conflict-result", conflict.address, baseContent, writable = true)
        }
      }
    }
  }
}

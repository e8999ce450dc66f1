package fleet.git.frontend

import andel.undo.UndoOperation
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import fleet.kernel.changeAsync
import fleet.kernel.plugins.PluginScope

/**
 * Undo of a batch of conflict resolutions: the editor's own undo restores the result text, this
 * operation restores the resolved-fragment marks recorded with it ([ResolveOperationData]). Undo
 * removes the recorded fragments from the conflict's resolved set, redo adds them back.
 */
internal class UndoResolveOperation(private val pluginScope: PluginScope) : UndoOperation<ResolveOperationData> {
  override fun undo(data: ResolveOperationData) {
    update(data) { resolved -> resolved.removeAll(data.fragments) }
  }

  override fun redo(data: ResolveOperationData) {
    update(data) { resolved -> resolved.addAll(data.fragments) }
  }

  private fun update(data: ResolveOperationData, f: (kotlinx.collections.immutable.PersistentSet<Int>) -> kotlinx.collections.immutable.PersistentSet<Int>) {
    pluginScope.changeAsync {
      // The conflict may have been resolved or reopened since the record was made: a diff of
      // another conflict (other sides) under the same address is left alone.
      val conflictDiff = data.address.conflict
                           ?.let { entity(GitConflictDiffEntity.conflictAttr, it) }
                           ?.takeIf { it.id == data.conflictId }
                         ?: return@changeAsync
      set(conflictDiff, GitConflictDiffEntity.resolvedFragmentsAttr, f(conflictDiff.resolvedFragments))
    }
  }
}

/**
 * Shows the "all conflicts resolved" popup of [conflictDiff]: a popup dismissed earlier for the
 * same conflict is shown again, otherwise a new one is created.
 */
internal fun ChangeScope.createMarkResolvedPopup(conflictDiff: GitConflictDiffEntity) {
  val existing = entity(GitConflictMarkResolvedPopup.conflictAttr, conflictDiff)
  if (existing != null) {
    set(existing, GitConflictMarkResolvedPopup.closedAttr, false)
  }
  else {
    new(GitConflictMarkResolvedPopup) {
      it[GitConflictMarkResolvedPopup.conflictAttr] = conflictDiff
      it[GitConflictMarkResolvedPopup.closedAttr] = false
    }
  }
}

package fleet.diff.frontend

import andel.text.Text
import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.compose.theme.launchOnce
import fleet.frontend.VcsStatus
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

/**
 * Builds the patch entry of one delta of the tab: an editor for each side that has text, and for a
 * modified file the diff, which is loaded off the UI thread the first time the entry is shown.
 */
internal class CrossFileChangeTabTabViewClosure1x3(
  private val pluginScope: PluginScope,
  private val tab: CrossFileChangeTabEntity,
) : @Composable (ElnoviaContext, PatchEntryDelta, Entity) -> PatchEntry? {
  @Composable override fun invoke(context: ElnoviaContext, delta: PatchEntryDelta, entity: Entity): PatchEntry? {
    val path = delta.newPath
    val diff = tab.diffs[path]
    // Only a modified file has two sides to compare; until its diff is stored the entry is not built.
    if (delta.vcsStatus == VcsStatus.Modified && diff == null) {
      context.launchOnce(CrossFileChangeTabTabViewClosure1x3x1(tab, delta))
    }
    val leftEditor = context.diffEditorEntity(delta.oldText, "old:$path", path, entity)
    val rightEditor = context.diffEditorEntity(delta.newText, "new:$path", path, entity)
    return context.patchEntry(pluginScope, leftEditor, rightEditor, diff)
  }

  /**
   * The editor of one side, owned by [owner] under [id]; created once in the background for a side
   * that has [content], and null until it exists.
   */
  @Composable
  private fun ElnoviaContext.diffEditorEntity(content: Text?, id: String, fileAddress: FileAddress, owner: Entity): DiffEditorEntity? {
    if (content == null) return null
    val existing = entities(DiffEditorEntity.ownerAttr, owner).firstOrNull { it.id == id }
    if (existing == null) {
      launchOnce {
        pluginScope.changeAsync {
          // Checked again in the change: another launch may have made it, or the owner may be gone.
          if (entities(DiffEditorEntity.ownerAttr, owner).none { it.id == id } && owner.exists()) {
            createDiffEditorEntity(pluginScope, owner, id, fileAddress, content)
          }
        }
      }
    }
    return existing
  }
}

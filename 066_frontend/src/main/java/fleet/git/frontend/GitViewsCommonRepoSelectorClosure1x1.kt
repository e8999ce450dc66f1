/*
 * Draws a repository picker button labelled with the selected repository's name. Opening it shows
 * a full-width filtering list of all repositories. Choosing one runs onConfirm inside an
 * asynchronous database change started on pluginScope.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.FileAddress
import fleet.api.name
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

internal class GitViewsCommonRepoSelectorClosure1x1(
  private val selectedRepository: FileAddress,
  private val pluginScope: PluginScope,
  private val onConfirm: ChangeScope.(RepositoryEntity) -> Unit,
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(box: BoxScope) {
    (box as ElnoviaContext).filterPopupButton(selectedRepository.name, default = false) {
      Column(filterPopupStyleModifier().fillMaxWidth(), propagateMinConstraints = true) {
        (this as ElnoviaContext).filteringList(
          items = repositories().toList().sortedBy {
            // Sorting by worktree name matches the text shown for each row, so the list reads
            // alphabetically.
            it.worktree.name
          },
          textFn = { it.worktree.name },
          onConfirm = { repository ->
            if (repository != null) {
              // A null confirmation means nothing was picked and is ignored. Otherwise the change
              // runs later on pluginScope and not during composition.
              pluginScope.changeAsync {
                // The change block's receiver becomes the ChangeScope that onConfirm expects.
                onConfirm(this, repository)
              }
            }
          },
          hintText = "Repository"
        )
      }
    }
  }
}

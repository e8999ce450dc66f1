/*
 * Waits for the solution view node named by a list of ids to appear in the tree, optionally marks
 * it as the view's selection target, and returns it.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.exists

import fleet.api.SolutionViewItemKey
import fleet.kernel.change
import fleet.kernel.waitForNotNull
import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionView

import kotlinx.coroutines.CoroutineScope

internal class UtilsLocateInSolutionViewClosure2x1(
  private val selectAsTarget: Boolean,
  private val tree: ProjectModelTreeEntity,
  private val ids: List<Int>,
  private val view: SolutionView,
) : suspend (CoroutineScope) -> ProjectModelNodeEntity {
  override suspend fun invoke(scope: CoroutineScope): ProjectModelNodeEntity {
    // Waits until the node keyed by the last id shows up in the tree
    val node = waitForNotNull {
      // Only the tree id and the last id form the lookup key, so earlier ids play no part, and an
      // empty list throws here.
      entityOnNonUniqueAttribute(
        ProjectModelNodeEntity.idAttr,
        SolutionViewItemKey(tree.id, ids.last())
      ) as ProjectModelNodeEntity?
    }

    if (selectAsTarget) {
      change {
        // The view may have been removed while waiting, so the target is written only if its
        // entity still exists within this change.
        if (view.exists()) {
          view[SolutionView.TargetToSelectAttr] = node
        }
      }
    }

    return node
  }
}

/*
 * Wraps a rename as a suspending function of a coroutine scope that yields a validation error or
 * null. When invoked, it passes the item, alone in a list, to withOpenedDocumentsForProjectFiles.
 * It also passes a second function object built from the tree, old name, receiver and new name,
 * and returns the result unchanged.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import fleet.frontend.util.ValidationError
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import kotlinx.coroutines.CoroutineScope

// Runs the rename while the documents of the item's project files are opened.
internal class SolutionViewCommonTreeItemWithRenameRenameClosure2(private val item: SolutionViewCommonTreeItemWithRename,
                                                                  private val tree: ProjectModelTreeEntity,
                                                                  private val oldName: String,
                                                                  private val receiver: SolutionViewCommonTreeItemWithRename,
                                                                  private val newName: String)
  : suspend (CoroutineScope) -> ValidationError?
{
  override suspend fun invoke(scope: CoroutineScope): ValidationError? {
    // Whatever withOpenedDocumentsForProjectFiles returns, null or an error, is handed back as is;
    // only this one item is listed.
    return withOpenedDocumentsForProjectFiles(
      listOf(item),
      SolutionViewCommonTreeItemWithRenameRenameClosure2x1(tree, oldName, receiver, newName)
    )
  }
}

/*
 * Returns the first ProjectModelTreeEntity from all existing entities, or null when there is none,
 * so the view has at most one tree.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import elnovia.ElnoviaContext

internal object SolutionViewSolutionViewTreeClosure : (ElnoviaContext) -> ProjectModelTreeEntity? {
  override fun invoke(context: ElnoviaContext): ProjectModelTreeEntity? {
    return ProjectModelTreeEntity.all().firstOrNull()
  }
}

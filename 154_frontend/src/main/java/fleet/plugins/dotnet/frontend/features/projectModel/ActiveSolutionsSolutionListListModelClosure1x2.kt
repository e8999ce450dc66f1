package fleet.plugins.dotnet.frontend.features.projectModel

import com.jetbrains.rhizomedb.exists

/** A row is stale once its solution file entity is gone (its root was removed while the panel was open). */
internal object ActiveSolutionsSolutionListListModelClosure1x2 : (GotoActiveSolution) -> Boolean {
  override fun invoke(item: GotoActiveSolution): Boolean = !item.solution.exists()
}

package fleet.plugins.dotnet.frontend.features.projectModel

/** A solution row is keyed by the file of its solution, which stays the same while the list is redrawn. */
internal object ActiveSolutionsSolutionListListModelClosure1x1 : (GotoActiveSolution) -> Any {
  override fun invoke(item: GotoActiveSolution): Any = item.solution.fileAddress
}

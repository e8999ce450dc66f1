package fleet.plugins.dotnet.frontend.features.projectModel.view

val solutionViewTypeId
  get() = SolutionViewTypeId

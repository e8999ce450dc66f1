/*
 * Names the dotnet solution actions, pairing each enum constant with the string it is identified
 * by. Each constant holds a ready ActionId built from that string, so the constant can be passed
 * around and its id read without repeating the text.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import elnovia.model.ActionId

/**
 * idString is a plain constructor parameter, not a property; only the derived id stays on each
 * constant.
 */
enum class DotnetActionId(idString: String) {
  ShowContextMenu("dotnet/solution/open-context-menu"),
  AddProject("dotnet/create-project"),
  AddExistingProject("dotnet/add-existing-project"),
  BuildProject("dotnet/solution/build-project"),
  BuildSolution("dotnet/solution/build-solution"),
  RebuildSolution("dotnet/solution/rebuild-solution"),
  /**
   * Constant names and strings need not match: CleanSolution maps to clean-up-solution, and Rename
   * maps to initiate-renaming.
   */
  CleanSolution("dotnet/solution/clean-up-solution"),
  CopyFile("dotnet/solution/copy-file"),
  CutFile("dotnet/solution/cut-file"),
  Delete("dotnet/solution/delete"),
  Rename("dotnet/solution/initiate-renaming"),
  NewFile("dotnet/solution/initiate-file-creation"),
  NewFolder("dotnet/solution/initiate-folder-creation"),
  NewSolutionFolder("dotnet/solution/initiate-solution-folder-creation"),
  NewProject("dotnet/solution/new-project"),
  ReloadProject("dotnet/solution/reload-project"),
  ReloadProjectWithDiag("dotnet/solution/reload-project-with-diagnostic"),
  RemoveProjectDependency("dotnet/solution/remove-project-dependency"),
  RemovePackageDependency("dotnet/solution/remove-package-dependency"),
  AddProjectDependency("dotnet/solution/add-project-dependency"),
  AddPackageDependency("dotnet/solution/add-package-dependency"),
  PasteFile("dotnet/solution/paste-file"),
  RunTests("dotnet/solution/run-unit-tests"),
  ShowInSolution("dotnet/solution/show-in-solution"),
  Undo("dotnet/solution/undo"),
  Redo("dotnet/solution/redo"),
  ShowProjectContextSelector("dotnet/show-project-context-selector"),
  ShowTargetProjectSelector("dotnet/show-target-framework-selector"),
  ShowSolutionSelector("dotnet/open-solution"),
  CloseActiveSolution("dotnet/close-active-solution"),
  InvalidateResharperCaches("dotnet/invalidate-resharper-caches"),
  NewSolutionView("dotnet/solution/new-tool"),
  /**
   * The semicolon ends the constant list so that the property below can follow.
   */
  JumpToSolutionView("dotnet/solution/jump-to-tool");

  /**
   * This is evaluated once per constant when the enum initialises. Every string above is distinct,
   * so each constant gets its own id.
   */
  val id = ActionId(idString)
}

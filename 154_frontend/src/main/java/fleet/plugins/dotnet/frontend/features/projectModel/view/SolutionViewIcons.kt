package fleet.plugins.dotnet.frontend.features.projectModel.view

import elnovia.model.ThemeKey

/**
 * Theme keys of the icons the solution view shows; the theme maps each key to an image.
 */
object SolutionViewIcons {
  val solutionViewHeader: ThemeKey<String> = ThemeKey("icons.dotnet.solutionView")
  val solution: ThemeKey<String> = ThemeKey("icons.dotnet.solution")
  val solutionFolder: ThemeKey<String> = ThemeKey("icons.dotnet.solutionFolder")
  val projectFolder: ThemeKey<String> = ThemeKey("icons.dotnet.projectFolder")
  val csProject: ThemeKey<String> = ThemeKey("icons.dotnet.csProject")
  val dependency: ThemeKey<String> = ThemeKey("icons.dotnet.dependency")
  val packageDependency: ThemeKey<String> = ThemeKey("icons.dotnet.packageDependency")
  val packagesDependency: ThemeKey<String> = ThemeKey("icons.dotnet.packagesDependency")
  val projectDependency: ThemeKey<String> = ThemeKey("icons.dotnet.projectDependency")
  val projectsDependency: ThemeKey<String> = ThemeKey("icons.dotnet.projectsDependency")
}

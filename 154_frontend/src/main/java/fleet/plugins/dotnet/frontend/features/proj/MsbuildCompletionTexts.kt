/*
 * Holds the fixed display labels for the MSBuild project-file completion actions.
 */
package fleet.plugins.dotnet.frontend.features.proj

object MsbuildCompletionTexts {
  val setTargetFramework = "Set Target Framework"
  val setLanguageVersion = "Set Language Version"
  val setOutputType = "Set Output Type"
  val addProjectReference = "Add Project Reference"
  val addPackageReference = "Add Package"
}

/*
 * Names the kinds of MSBuild project, each paired with a display string.
 */
package fleet.plugins.dotnet.frontend.features.projectModel

enum class MsBuildProjectType(val presentationName: String) {
  vbProject("Vb project"),
  csProject("Cs project"),
  /**
   * Display strings mix spaced names with short cps-style codes, and vjProject shows "cpsVj".
   */
  cpsProject("cps"),
  cpsCsProject("cpsCs"),
  cpsVbProject("cpsVb"),
  cpsFsProject("cpsFs"),
  vjProject("cpsVj"),
  vcProject("Vc project"),
  fsProject("Fs project"),
  dbProject("Db project"),
  wdProject("Wd project"),
  synProject("Syn project"),
  webProject("Web project"),
  solutionFolder("Folder"),
  sharedProject("Shared"),
  nodeJsProject("Node Js project"),
  unknown("Unknown")
}

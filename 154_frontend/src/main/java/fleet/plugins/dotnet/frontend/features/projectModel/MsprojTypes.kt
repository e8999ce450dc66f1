/*
 * Maps project type GUID strings to MsBuildProjectType values and holds sets of MSBuild project
 * file extensions. ParseProjectType strips double quotes from its input and compares the rest
 * against the GUID fields by exact text. The two extension sets are built from the extension
 * fields plus literals.
 */
package fleet.plugins.dotnet.frontend.features.projectModel

object MsprojTypes {
  /**
   * The GUIDs from here through solutionFolderProjectGuid are stored without braces, while those
   * from cpsProjectGuid onward include them; because ParseProjectType compares exact text, an
   * input must use the same form as the constant it should match.
   */
  val csharpProjectGuid: String = "FAE04EC0-301F-11D3-BF4B-00C04F79EFBC"
  val fsharpProjectGuid: String = "F2A71F9B-5D33-465A-A702-920D77279786"
  val vbProjectGuid: String = "F184B08F-C81C-45F6-A57F-5ABD9991F28F"

  val nodejsProjectGuid: String = "9092AA53-FB77-4645-B42D-1CCCA6BD08BD"
  val solutionFolderProjectGuid: String = "2150E333-8FDC-42A3-9474-1A3956D46DE8"

  val cpsProjectGuid: String = "{13B669BE-BB05-4DDF-9536-439F39A36129}"
  val cpsCsProjectGuid: String = "{9A19103F-16F7-4668-BE54-9A1E7A4F7556}"
  val cpsVbProjectGuid: String = "{778DAE3C-4631-46EA-AA77-85C1314464D9}"
  val cpsFsProjectGuid: String = "{6EC3EE1D-3C4E-46DD-8F32-0CC8E7565705}"

  val vjProjectGuid: String = "{E6FDF86B-F3D1-11D4-8576-0002A516ECE8}"
  val vcProjectGuid: String = "{8BC9CEB8-8B4A-11D0-8D11-00A0C91BC942}"
  val dbProjectGuid: String = "{C8D11400-126E-41CD-887F-60BD40844F9E}"
  val wdProjectGuid: String = "{2CFEAB61-6A3B-4EB8-B523-560B4BEEF521}"
  val synProjectGuid: String = "{BBD0F5D1-1CC4-42FD-BA4C-A96779C64378}"

  val webProjectGuid: String = "{E24C65DC-7377-472B-9ABA-BC803B73C61A}"
  val sharedProjectGuid: String = "{D954291E-2A0B-460D-934E-DC6B0785DB48}"

  /**
   * Null input yields unknown. Only double-quote characters at either end are removed, so
   * "\"{13B669BE-BB05-4DDF-9536-439F39A36129}\"" becomes the braced text and maps to cpsProject,
   * while surrounding spaces or lowercase hex letters fall through to unknown.
   */
  fun ParseProjectType(guidText: CharSequence?): MsBuildProjectType {
    val guidValue = guidText?.trim('"')?.toString()
    return when (guidValue) {
      csharpProjectGuid -> MsBuildProjectType.csProject
      cpsProjectGuid -> MsBuildProjectType.cpsProject
      cpsCsProjectGuid -> MsBuildProjectType.cpsCsProject
      cpsVbProjectGuid -> MsBuildProjectType.cpsVbProject
      vjProjectGuid -> MsBuildProjectType.vjProject
      vcProjectGuid -> MsBuildProjectType.vcProject
      fsharpProjectGuid -> MsBuildProjectType.fsProject
      dbProjectGuid -> MsBuildProjectType.dbProject
      wdProjectGuid -> MsBuildProjectType.wdProject
      vbProjectGuid -> MsBuildProjectType.vbProject
      synProjectGuid -> MsBuildProjectType.synProject
      webProjectGuid -> MsBuildProjectType.webProject
      solutionFolderProjectGuid -> MsBuildProjectType.solutionFolder
      cpsFsProjectGuid -> MsBuildProjectType.cpsFsProject
      sharedProjectGuid -> MsBuildProjectType.sharedProject
      nodejsProjectGuid -> MsBuildProjectType.nodeJsProject
      else -> MsBuildProjectType.unknown
    }
  }

  /**
   * Extensions are stored without a leading dot, so membership tests against these sets need
   * "csproj" rather than ".csproj".
   */
  val fsharpProjExtension: String = "fsproj"
  val vbProjExtension: String = "vbproj"
  val csharpProjExtension: String = "csproj"
  val nodejsProjExtension: String = "njsproj"
  val tsjsProjExtension: String = "esproj"

  /**
   * Every entry here is also in allMsProjFileTypes.
   */
  val commonDotnetMsProjTypes: Set<String> = setOf(fsharpProjExtension, csharpProjExtension, vbProjExtension)

  /**
   * Adds further project extensions as literals after the named ones, all lowercase and without
   * dots.
   */
  val allMsProjFileTypes: Set<String> = setOf(
    fsharpProjExtension,
    csharpProjExtension,
    vbProjExtension,
    nodejsProjExtension,
    tsjsProjExtension,
    "vcxproj",
    "shproj",
    "msbuildproj",
    "dbproj",
    "pyproj",
    "rbproj",
    "wixproj",
    "vdproj",
    "isproj",
    "pssproj"
  )
}

package fleet.plugins.terraform.workspace

import fleet.api.Arch
import fleet.api.Os
import fleet.api.Platform
import fleet.lldb.workspace.Artifact
import java.time.LocalDate

/**
 * The terraform-ls release archive of [TerraformLs.latestVersion]; the archive holds the one binary,
 * which is installed as the language server itself.
 */
internal class TerraformLsTerraformLsArtifactClosure(latestVersionDate: LocalDate) : Artifact(
  id = "terraform-ls",
  name = "Terraform Language Server",
  latestVersionDate = latestVersionDate,
  isBinaryFile = true,
) {
  override fun getDownloadUrl(platform: Platform, date: LocalDate): String {
    val os = when (platform.os) {
      Os.Windows -> "windows"
      Os.Linux -> "linux"
      Os.Macos -> "darwin"
      else -> error("Unsupported os ${platform.os}")
    }
    val arch = when (platform.arch) {
      Arch.x86_64 -> "amd64"
      Arch.aarch64 -> "arm64"
      else -> error("Unsupported arch ${platform.arch}")
    }
    val version = TerraformLs.latestVersion
    return "https://releases.hashicorp.com/terraform-ls/${version}/terraform-ls_${version}_${os}_${arch}.zip"
  }
}

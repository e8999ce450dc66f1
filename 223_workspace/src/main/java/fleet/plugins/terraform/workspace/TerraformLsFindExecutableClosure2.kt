package fleet.plugins.terraform.workspace

import fleet.api.ProtocolPath
import fleet.common.topology.Host
import java.time.LocalDate

/**
 * Gives the install step the version date of the terraform-ls binary already installed on the host.
 */
internal class TerraformLsFindExecutableClosure2(private val terraformLs: TerraformLs) : suspend (Host, ProtocolPath) -> LocalDate? {
  override suspend fun invoke(host: Host, terraformLsPath: ProtocolPath): LocalDate? {
    return terraformLs.currentVersionDate(host, terraformLsPath)
  }
}

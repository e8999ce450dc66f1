/*
 * Holds the Terraform configurator id and a ContributionScope extension that passes
 * TerraformProjectConfigurator to new.
 */
@file:JvmName("TerraformProjectConfiguratorKt")

package fleet.plugins.terraform.workspace

import fleet.common.fs.ConfiguratorId
import fleet.kernel.plugins.ContributionScope

internal val TERRAFORM_CONFIGURATOR_ID: ConfiguratorId = ConfiguratorId("Terraform")

internal fun ContributionScope.registerTerraformConfigurator() {
  new(TerraformProjectConfigurator::class)
}

/*
 * Declares the Terraform project configurator, where any workspace file matching the listed
 * patterns makes the whole workspace root a single project. Serving a project root does nothing.
 */
package fleet.plugins.terraform.workspace

import fleet.api.FileAddress
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.Pattern
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity

internal interface TerraformProjectConfigurator : ProjectConfiguratorEntity {

  override val label: String
    get() = "terraform"

  override val id: ConfiguratorId
    get() = TERRAFORM_CONFIGURATOR_ID

  override val projectFilePatterns: List<Pattern>
    get() = listOf(
      Pattern("*.tf"),
      Pattern("*.tfvars"),
      Pattern("*.tf.json"),
      Pattern("*.tfvars.json"),
      Pattern(".terraform.lock.hcl")
    )

  /**
   * Matches are only checked for emptiness, so two .tf files in nested folders still yield only
   * root.dirAddress.
   */
  override suspend fun discoverProjectDirectories(
    matches: Set<FileAddress>,
    root: SharedWorkspaceRootEntity,
  ): List<FileAddress> = if (matches.isEmpty()) emptyList() else listOf(root.dirAddress)

  override suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity) {}
}

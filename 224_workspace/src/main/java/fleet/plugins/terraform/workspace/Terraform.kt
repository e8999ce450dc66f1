/*
 * Holds one shared constant naming the Terraform label for this plugin.
 */
package fleet.plugins.terraform.workspace

const val TERRAFORM_LABEL = "terraform"

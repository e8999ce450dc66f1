/*
 * Declares the language ids for Terraform and Terraform variable files and one shared editor
 * scheme instance.
 */
package fleet.plugins.terraform.frontend

import fleet.api.workspace.document.LanguageId

internal val TerraformId = LanguageId("textmate:source.hcl.terraform:text/terraform")

internal val TerraformVarsId = LanguageId("textmate:source.hcl.terraform:text/terraform-vars")

internal val TerraformEditorScheme = TerraformEditorSchemeGenerator()

/*
 * Declares an editor scheme generator built with the fixed name "terraform".
 */
package fleet.plugins.terraform.frontend

import elnovia.model.EditorSchemeGenerator

internal class TerraformEditorSchemeGenerator : EditorSchemeGenerator("terraform")

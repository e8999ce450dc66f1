/*
 * Turns semantic token type names reported by the backend into text attribute keys of the shared
 * Terraform scheme. Related token types are grouped onto one key. For example, primitive types,
 * capsule types and keywords all use the keyword style.
 */
package fleet.plugins.terraform.frontend

import elnovia.model.components.editor.SemanticHighlightingMapper
import elnovia.model.components.editor.TextAttributesKey

internal class TerraformSemanticHighlightingMapper : SemanticHighlightingMapper {
  /**
   * Only backendKey is used, while text and modifiers play no part. A key such as "hcl-mapKey"
   * maps to namedArgument, and any unlisted key returns null.
   */
  override fun mapTextAttributeKey(backendKey: String, text: String, modifiers: List<String>): TextAttributesKey? =
    when (backendKey) {
      "hcl-blockType" -> TerraformEditorScheme.typeName
      "hcl-blockLabel" -> TerraformEditorScheme.identifier

      "hcl-typePrimitive" -> TerraformEditorScheme.keyword
      "hcl-typeCapsule" -> TerraformEditorScheme.keyword
      "hcl-keyword" -> TerraformEditorScheme.keyword

      "hcl-objectKey" -> TerraformEditorScheme.namedArgument
      "hcl-mapKey" -> TerraformEditorScheme.namedArgument

      "hcl-functionName" -> TerraformEditorScheme.functionCall
      "hcl-traversalStep" -> TerraformEditorScheme.field
      "hcl-attrName" -> TerraformEditorScheme.metadata

      "hcl-string" -> TerraformEditorScheme.string
      "hcl-number" -> TerraformEditorScheme.number
      "hcl-bool" -> TerraformEditorScheme.boolean

      else -> null
    }
}

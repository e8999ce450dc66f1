/*
 * Translates the highlighting category names sent by the Go backend into text attribute keys of
 * goEditorScheme. The match uses exact string equality on backendKey alone, and text and modifiers
 * are accepted for the interface but never read. Many categories collapse onto one attribute, so
 * the editor cannot tell them apart by color, and any name that is not listed yields null.
 */
package fleet.language.go

import elnovia.model.components.editor.SemanticHighlightingMapper
import elnovia.model.components.editor.TextAttributesKey

/**
 * Holds no state, and every call depends only on its backendKey argument, so one instance can
 * serve any number of lookups.
 */
class GoSemanticHighlightingMapper : SemanticHighlightingMapper {
  /**
   * Resolves through a single when on the key. For example, "GO_LABEL" and "GO_IDENTIFIER" both
   * return goEditorScheme.identifier, and "GO_BUILD_TAG", "GO_BUILD_OPERATOR" and "GO_BUILD_PAREN"
   * all return commentBuildConstraint. "go_keyword" returns null because case matters. A new
   * backend category needs a branch here, and until it has one its tokens get null, which the
   * nullable return type leaves callers to handle. "GO_BUILTIN_FUNCTION" maps to
   * functionDeclaration while "GO_BUILTIN_FUNCTION_CALL" maps to predefinedConstant, so
   * declaration and call sites are colored differently.
   */
  override fun mapTextAttributeKey(backendKey: String, text: String, modifiers: List<String>): TextAttributesKey? = when (backendKey) {
    "GO_BAD_TOKEN" -> goEditorScheme.invalid
    "GO_IDENTIFIER" -> goEditorScheme.identifier
    "GO_OPERATOR" -> goEditorScheme.punctuationOperator
    "GO_NUMBER" -> goEditorScheme.number
    "GO_COMMENT_KEYWORD" -> goEditorScheme.commentDocTag
    "GO_COMMENT_REFERENCE" -> goEditorScheme.commentDocTag
    "GO_BUILD_TAG" -> goEditorScheme.commentBuildConstraint
    "GO_BUILD_OPERATOR" -> goEditorScheme.commentBuildConstraint
    "GO_BUILD_PAREN" -> goEditorScheme.commentBuildConstraint
    "GO_KEYWORD" -> goEditorScheme.keyword
    "GO_STRING" -> goEditorScheme.string
    "GO_VALID_STRING_ESCAPE" -> goEditorScheme.stringEscape
    "GO_INVALID_STRING_ESCAPE" -> goEditorScheme.invalid
    "GO_BUILTIN_FUNCTION" -> goEditorScheme.functionDeclaration
    "GO_FUNCTION_PARAMETER" -> goEditorScheme.parameter
    "GO_LOCAL_VARIABLE" -> goEditorScheme.variable
    "GO_METHOD_RECEIVER" -> goEditorScheme.identifierMethodReceiver
    "GO_LABEL" -> goEditorScheme.identifier
    "GO_TYPE_SPECIFICATION" -> goEditorScheme.identifierTypeDeclaration
    "GO_PACKAGE" -> goEditorScheme.identifierPackage
    "GO_PACKAGE_EXPORTED_VARIABLE" -> goEditorScheme.variable
    "GO_PACKAGE_EXPORTED_CONSTANT" -> goEditorScheme.constant
    "GO_PACKAGE_LOCAL_VARIABLE" -> goEditorScheme.variable
    "GO_PACKAGE_LOCAL_CONSTANT" -> goEditorScheme.constant
    "GO_PACKAGE_EXPORTED_STRUCT" -> goEditorScheme.identifierTypeDeclaration
    "GO_EXPORTED_STRUCT_REFERENCE" -> goEditorScheme.identifierTypeReference
    "GO_PACKAGE_EXPORTED_INTERFACE" -> goEditorScheme.identifierTypeDeclaration
    "GO_EXPORTED_INTERFACE_REFERENCE" -> goEditorScheme.identifierTypeReference
    "GO_PACKAGE_LOCAL_STRUCT" -> goEditorScheme.identifierTypeDeclaration
    "GO_LOCAL_STRUCT_REFERENCE" -> goEditorScheme.identifierTypeReference
    "GO_PACKAGE_LOCAL_INTERFACE" -> goEditorScheme.identifierTypeDeclaration
    "GO_LOCAL_INTERFACE_REFERENCE" -> goEditorScheme.identifierTypeReference
    "GO_SHADOWING_VARIABLE" -> goEditorScheme.identifierVariableShadowing
    "GO_BUILTIN_VARIABLE" -> goEditorScheme.predefinedConstant
    "GO_EXPORTED_FUNCTION" -> goEditorScheme.functionDeclaration
    "GO_EXPORTED_FUNCTION_CALL" -> goEditorScheme.functionCall
    "GO_LOCAL_FUNCTION" -> goEditorScheme.functionDeclaration
    "GO_LOCAL_FUNCTION_CALL" -> goEditorScheme.functionCall
    "GO_BUILTIN_FUNCTION_CALL" -> goEditorScheme.predefinedConstant
    "GO_PACKAGE_EXPORTED_VARIABLE_CALL" -> goEditorScheme.variable
    "GO_PACKAGE_LOCAL_VARIABLE_CALL" -> goEditorScheme.variable
    "GO_LOCAL_VARIABLE_CALL" -> goEditorScheme.variable
    "GO_BUILTIN_CONSTANT" -> goEditorScheme.predefinedConstant
    "GO_LOCAL_CONSTANT" -> goEditorScheme.constant
    "GO_BUILTIN_TYPE_REFERENCE" -> goEditorScheme.predefinedConstant
    "GO_TYPE_REFERENCE" -> goEditorScheme.identifierTypeReference
    "GO_SCOPE_VARIABLE" -> goEditorScheme.variable
    "GO_STRUCT_EXPORTED_MEMBER" -> goEditorScheme.variable
    "GO_STRUCT_LOCAL_MEMBER" -> goEditorScheme.variable
    "GO_STRUCT_EXPORTED_MEMBER_CALL" -> goEditorScheme.variable
    "GO_STRUCT_LOCAL_MEMBER_CALL" -> goEditorScheme.variable
    "GO_BLOCK_COMMENT" -> goEditorScheme.comment
    "GO_LINE_COMMENT" -> goEditorScheme.comment
    "GO_TAG_KEY" -> goEditorScheme.metadataStructTagKey
    "GO_TAG_VALUE" -> goEditorScheme.metadataStructTagValue
    "GO_TAG_TEXT" -> goEditorScheme.metadataStructTagArbitraryText
    else -> null
  }
}

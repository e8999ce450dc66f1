/*
 * Translates semantic highlighting keys from the backend into PHP editor text attributes, and
 * returns null for any key it does not list. Most keys are mapped by the key alone. Doc
 * identifiers and keywords also depend on the highlighted text.
 */
package fleet.language.php

import elnovia.model.components.editor.SemanticHighlightingMapper
import elnovia.model.components.editor.TextAttributesKey

internal class PhpSemanticHighlightingMapper: SemanticHighlightingMapper {
    /**
     * The modifiers are never read. The text matters only for doc identifiers and for keywords,
     * where "self" gets the this style instead of the keyword style.
     */
    override fun mapTextAttributeKey(backendKey: String, text: String, modifiers: List<String>): TextAttributesKey? {
        return when (backendKey) {
            "PHP_PRIVATE_INSTANCE_FIELD" -> PhpEditorScheme.property
            "PHP_DOC_IDENTIFIER" -> if (isNotExtendablePrimitiveType(text)) {
                // Text that isNotExtendablePrimitiveType accepts is shown as a plain identifier
                // instead of a type name.
                PhpEditorScheme.identifier
            } else {
                PhpEditorScheme.typeName
            }
            "PHP_INTERFACE" -> PhpEditorScheme.`interface`
            "PHP_PROTECTED_INSTANCE_FIELD" -> PhpEditorScheme.property
            "PHP_INSTANCE_FIELD" -> PhpEditorScheme.property
            "PHP_CONSTANT" -> PhpEditorScheme.constant
            "PHP_DOC_VAR" -> PhpEditorScheme.phpVariable
            "PHP_CLASS" -> PhpEditorScheme.`class`
            "DOC_TEMPLATE_PARAMETER" -> PhpEditorScheme.generic
            "PHP_DOC_PROPERTY_IDENTIFIER" -> PhpEditorScheme.field
            "PHP_PRIMITIVE_TYPE_HINT" -> PhpEditorScheme.keyword
            "PHP_PARAMETER" -> PhpEditorScheme.parameter
            "PHP_STATIC_FIELD" -> PhpEditorScheme.propertyStatic
            "PHP_DOC_PARAMETER" -> PhpEditorScheme.parameter
            "PHP_KEYWORD" -> if (text == "self") PhpEditorScheme.`this` else PhpEditorScheme.keyword
            "PHP_THIS_VAR" -> PhpEditorScheme.`this`
            else -> null
        }
    }
}

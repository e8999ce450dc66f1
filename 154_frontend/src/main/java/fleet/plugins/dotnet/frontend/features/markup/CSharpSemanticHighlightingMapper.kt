package fleet.plugins.dotnet.frontend.features.markup

import elnovia.model.components.editor.SemanticHighlightingMapper
import elnovia.model.components.editor.TextAttributesKey

/**
 * Has no fields, so each result depends only on the arguments of the one call.
 */
class CSharpSemanticHighlightingMapper : SemanticHighlightingMapper {
    /**
     * Matching compares the whole string exactly and with case. A name with other spacing or
     * casing falls through to the else branch and returns null rather than a default key.
     */
    override fun mapTextAttributeKey(backendKey: String, text: String, modifiers: List<String>): TextAttributesKey? {
        // Several backend names fold into one key: the C# operator sign, the operator identifier
        // and the overflow-checked operation all give operator, while an overloaded operator keeps
        // its own key. Records map to classRecordId, and record structs to structRecordId, the
        // same key the syntax highlighter gives record-struct declarations. A doc comment as a
        // whole gets commentDoc. Its attribute, tag name and attribute value each get a separate
        // comment key.
        return when (backendKey) {
            "ReSharper C# Doc Comment" -> CsHighlightingScheme.commentDoc

            "ReSharper C# Class Identifier" -> CsHighlightingScheme.classId
            "ReSharper C# Static Class Identifier" -> CsHighlightingScheme.staticClassId
            "ReSharper C# Delegate Identifier" -> CsHighlightingScheme.delegateId
            "ReSharper C# Struct Identifier" -> CsHighlightingScheme.structId
            "ReSharper C# Interface Identifier" -> CsHighlightingScheme.interfaceId
            "ReSharper C# Enum Identifier" -> CsHighlightingScheme.enumId
            "ReSharper C# Field Identifier" -> CsHighlightingScheme.fieldId
            "ReSharper C# Static Field Identifier" -> CsHighlightingScheme.staticFieldId
            "ReSharper C# Constant Identifier" -> CsHighlightingScheme.constantId
            "ReSharper C# Parameter Identifier" -> CsHighlightingScheme.parameterId
            "ReSharper C# Local Variable Identifier" -> CsHighlightingScheme.localVariableId
            "ReSharper C# Mutable Local Variable Identifier" -> CsHighlightingScheme.mutableLocalVariableId
            "ReSharper C# Method Identifier" -> CsHighlightingScheme.methodId
            "ReSharper C# Property Identifier" -> CsHighlightingScheme.propertyId
            "ReSharper C# Static Method Identifier" -> CsHighlightingScheme.staticMethodId
            "ReSharper C# Static Property Identifier" -> CsHighlightingScheme.staticPropertyId
            "ReSharper C# Extension Method Identifier" -> CsHighlightingScheme.extensionMethodId
            "ReSharper C# Local Function Identifier" -> CsHighlightingScheme.localFunctionId
            "ReSharper C# Type Parameter Identifier" -> CsHighlightingScheme.typeParameterId

            "ReSharper C# Event Identifier" -> CsHighlightingScheme.eventId
            "ReSharper C# Accessor Identifier" -> CsHighlightingScheme.accessorId

            "ReSharper C# Namespace Identifier" -> CsHighlightingScheme.namespaceId

            "ReSharper C# Tuple Component Name" -> CsHighlightingScheme.tuppleComponentId
            "ReSharper C# String" -> CsHighlightingScheme.string
            "ReSharper C# Number" -> CsHighlightingScheme.number
            "ReSharper C# Keyword" -> CsHighlightingScheme.keyword
            "ReSharper C# Preprocessor Keyword" -> CsHighlightingScheme.preprocessor
            "ReSharper C# Doc Comment Attribute" -> CsHighlightingScheme.commentDocTag
            "ReSharper C# Doc Comment Tag Name" -> CsHighlightingScheme.commentMarkup
            "ReSharper C# Doc Comment Attribute Value" -> CsHighlightingScheme.commentDocValue
            "ReSharper C# Preprocessor Inactive Branch" -> CsHighlightingScheme.preprocessorInactiveBranch

            "ReSharper C# Operator Sign" -> CsHighlightingScheme.operator
            "ReSharper Operator Identifier" -> CsHighlightingScheme.operator
            "ReSharper C# Overflow Checked Operation" -> CsHighlightingScheme.operator
            "ReSharper C# Overloaded Operator" -> CsHighlightingScheme.overloadedOperator

            "ReSharper C# Record Identifier" -> CsHighlightingScheme.classRecordId
            "ReSharper C# Record Struct Identifier" -> CsHighlightingScheme.structRecordId
            else -> null
        }
    }
}

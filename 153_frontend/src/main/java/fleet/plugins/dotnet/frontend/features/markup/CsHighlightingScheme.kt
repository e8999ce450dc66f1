/*
 * Maps C# syntax categories to text attribute keys taken from one scheme generator built for the
 * C# language id. Many categories reuse another category's key, so changing one key changes every
 * category that aliases it. Most identifier keys are copies with hoverableKind set to HyperLink,
 * while comments, strings, keywords, numbers and operators keep the generator's keys unchanged.
 */
package fleet.plugins.dotnet.frontend.features.markup

import fleet.plugins.dotnet.frontend.cSharpId

import elnovia.model.EditorSchemeGenerator
import elnovia.model.components.editor.HoverableKind
import elnovia.model.components.editor.TextAttributesKey

@Suppress("UNUSED_PARAMETER", "MemberVisibilityCanBePrivate")
object CsHighlightingScheme {
  /**
   * Every later initializer reads this generator, so it must stay declared before them.
   */
  private val EditorScheme = EditorSchemeGenerator(cSharpId.name)

  val commentDoc: TextAttributesKey = EditorScheme.commentDoc
  val commentTodo: TextAttributesKey = EditorScheme.commentTodo
  val comment: TextAttributesKey = EditorScheme.comment
  val commentDocValue: TextAttributesKey = EditorScheme.commentDocValue
  val commentDocTag: TextAttributesKey = EditorScheme.commentDocTag
  /**
   * Doc-comment markup shares the doc-tag key, so both render the same.
   */
  val commentMarkup: TextAttributesKey = commentDocTag

  val string: TextAttributesKey = EditorScheme.string
  val stringEscapeOdd: TextAttributesKey = EditorScheme.stringEscape
  val stringEscapeEven: TextAttributesKey = EditorScheme.stringEscapeAlternative
  val stringEscapeFormatItem: TextAttributesKey = EditorScheme.stringFormatItem

  /**
   * Struct, record struct and enum identifiers all hold this one key, so editing structId changes
   * all three.
   */
  val structId: TextAttributesKey = EditorScheme.valueType.copy(hoverableKind = HoverableKind.HyperLink)
  val structRecordId: TextAttributesKey = structId
  val enumId: TextAttributesKey = structId

  /**
   * Record classes, delegates, static classes and namespaces also alias this key.
   */
  val classId: TextAttributesKey = EditorScheme.`class`.copy(hoverableKind = HoverableKind.HyperLink)
  val classRecordId: TextAttributesKey = classId
  val delegateId: TextAttributesKey = classId
  val staticClassId: TextAttributesKey = classId

  val interfaceId: TextAttributesKey = EditorScheme.`interface`.copy(hoverableKind = HoverableKind.HyperLink)
  /**
   * Namespaces take the class key, not the interface key.
   */
  val namespaceId: TextAttributesKey = classId

  val fieldId: TextAttributesKey = EditorScheme.field.copy(hoverableKind = HoverableKind.HyperLink)
  val propertyId: TextAttributesKey = fieldId
  val tuppleComponentId: TextAttributesKey = fieldId
  val eventId: TextAttributesKey = fieldId
  val constantId: TextAttributesKey = fieldId

  val staticFieldId: TextAttributesKey = EditorScheme.staticField.copy(hoverableKind = HoverableKind.HyperLink)
  val staticPropertyId: TextAttributesKey = staticFieldId

  val methodId: TextAttributesKey = EditorScheme.functionCall.copy(hoverableKind = HoverableKind.HyperLink)
  val accessorId: TextAttributesKey = methodId
  val localFunctionId: TextAttributesKey = methodId
  /**
   * Accessors, local functions and overloaded operators render like instance method calls;
   * extension methods instead follow the static method key below.
   */
  val overloadedOperator: TextAttributesKey = methodId
  val staticMethodId: TextAttributesKey = EditorScheme.staticMethod.copy(hoverableKind = HoverableKind.HyperLink)
  val extensionMethodId: TextAttributesKey = staticMethodId

  val localVariableId: TextAttributesKey = EditorScheme.variable.copy(hoverableKind = HoverableKind.HyperLink)
  val mutableLocalVariableId: TextAttributesKey = EditorScheme.mutableVariable.copy(hoverableKind = HoverableKind.HyperLink)

  val keyword: TextAttributesKey = EditorScheme.keyword

  val number: TextAttributesKey = EditorScheme.number

  val operator: TextAttributesKey = EditorScheme.punctuationOperator

  /**
   * Kept private and exposed only through preprocessorInactiveBranch.
   */
  private val unused: TextAttributesKey = EditorScheme.unused

  val preprocessorInactiveBranch: TextAttributesKey = unused

  /**
   * Preprocessor directives reuse the plain keyword key, so they render like keywords.
   */
  val preprocessor: TextAttributesKey = EditorScheme.keyword

  /**
   * Unlike the other identifier keys, parameters and type parameters keep the generator's keys
   * without the HyperLink copy.
   */
  val parameterId: TextAttributesKey = EditorScheme.parameter
  val typeParameterId: TextAttributesKey = EditorScheme.typeParameter
  val generalId: TextAttributesKey = EditorScheme.identifier.copy(hoverableKind = HoverableKind.HyperLink)
}

/*
 * Builds the C# text attribute keys from one scheme generator tied to the C# language id and
 * exposes them under names for symbol and token kinds. Many names are aliases holding the very
 * same key as another (enumId is structId, for example), so related kinds always look alike and
 * changing a base key moves all of its aliases.
 */
package fleet.plugins.dotnet.frontend.features.markup

import fleet.plugins.dotnet.frontend.cSharpId

import elnovia.model.EditorSchemeGenerator
import elnovia.model.components.editor.HoverableKind
import elnovia.model.components.editor.TextAttributesKey

internal object CsHighlightingScheme {
  /**
   * Private, so callers see only the named keys; every public value below comes from this single
   * generator.
   */
  private val EditorScheme = EditorSchemeGenerator(cSharpId.name)

  val commentDoc       = EditorScheme.commentDoc
  val commentTodo       = EditorScheme.commentTodo
  val comment           = EditorScheme.comment
  val commentDocValue   = EditorScheme.commentDocValue
  val commentDocTag    = EditorScheme.commentDocTag
  /**
   * Doc-comment markup uses the doc-tag key itself, not a copy.
   */
  val commentMarkup     = commentDocTag

  val string             = EditorScheme.string
  /**
   * Odd and even escapes map to two distinct generator keys, stringEscape and its alternative, so
   * the two can be drawn differently.
   */
  val stringEscapeOdd    = EditorScheme.stringEscape
  val stringEscapeEven   = EditorScheme.stringEscapeAlternative
  val stringEscapeFormatItem = EditorScheme.stringFormatItem

  // Navigable identifiers are rendered as hyperlinks on hover
  val structId          = EditorScheme.valueType.copy(hoverableKind = HoverableKind.HyperLink)
  val structRecordId    = structId
  val enumId            = structId
  val classId           = EditorScheme.`class`.copy(hoverableKind = HoverableKind.HyperLink)
  val classRecordId     = classId
  val delegateId        = classId
  val staticClassId     = classId
  val interfaceId       = EditorScheme.`interface`.copy(hoverableKind = HoverableKind.HyperLink)
  val namespaceId       = classId
  /**
   * Parameters and type parameters keep the generator's hover behaviour and are not made
   * hyperlinks, unlike the kinds around them.
   */
  val parameterId       = EditorScheme.parameter
  val typeParameterId   = EditorScheme.typeParameter

  val fieldId           = EditorScheme.field.copy(hoverableKind = HoverableKind.HyperLink)
  val propertyId        = fieldId
  val tuppleComponentId= fieldId
  val eventId           = fieldId
  val constantId        = fieldId
  val staticFieldId     = EditorScheme.staticField.copy(hoverableKind = HoverableKind.HyperLink)
  val staticPropertyId  = staticFieldId
  val methodId          = EditorScheme.functionCall.copy(hoverableKind = HoverableKind.HyperLink)
  val accessorId        = methodId
  val localFunctionId   = methodId
  val overloadedOperator= methodId
  val staticMethodId    = EditorScheme.staticMethod.copy(hoverableKind = HoverableKind.HyperLink)
  val extensionMethodId = staticMethodId

  val localVariableId        = EditorScheme.variable.copy(hoverableKind = HoverableKind.HyperLink)
  val mutableLocalVariableId = EditorScheme.mutableVariable.copy(hoverableKind = HoverableKind.HyperLink)

  val keyword                = EditorScheme.keyword
  val number                 = EditorScheme.number
  val operator               = EditorScheme.punctuationOperator

  private val unused         = EditorScheme.unused
  /**
   * Inactive preprocessor branches reuse the private unused key, which is not exposed under its
   * own name.
   */
  val preprocessorInactiveBranch = unused
  /**
   * Preprocessor directives share the plain keyword key.
   */
  val preprocessor           = EditorScheme.keyword

  val generalId               = EditorScheme.identifier.copy(hoverableKind = HoverableKind.HyperLink)
}

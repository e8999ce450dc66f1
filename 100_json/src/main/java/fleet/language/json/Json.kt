/*
 * Gives the JSON language its identifier, its two media types and its typing assists, then maps
 * syntax nodes to highlighting attributes and registers editor behaviours per node type. The
 * highlighter is a pure function from a node's type, plus key detection for strings, to a text
 * attribute or null. The registrar extension ties each aspect action to one pair of aspect and
 * element type.
 */
package fleet.language.json

import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.ast.CommentNodeAspect
import fleet.com.intellij.json.JsonElementTypes
import fleet.com.intellij.json.JsonParserDefinition
import fleet.com.intellij.psi.StringEscapesTokenTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.editor.typing.assists
import fleet.frontend.lang.AspectsRegistrar
import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.FoldableNodeAspect
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.ValueNodeAspect
import fleet.language.json.parser.isJsonObjectKey

import elnovia.model.EditorSchemeGenerator
import elnovia.model.components.editor.HoverableKind
import elnovia.model.components.editor.TextAttributesKey

val jsonId = LanguageId("Json")

internal val JsonMediaType = MediaType("text", "json")

internal val Json5MediaType = MediaType("application", "json5")

val jsonTypingAssists: TypingAssistsBuilder = assists(jsonTypingAssistsAction)


/**
 * Scheme named after the language id; besides the attributes it inherits, it adds a key attribute
 * for object keys.
 */
private val JsonEditorScheme = object : EditorSchemeGenerator(jsonId.name) {
  val key = createKey("key.json", 20)
}

/**
 * Any node type not listed yields null, so such nodes get no attribute from this function.
 */
internal fun jsonNodeHighlighter(node: SyntaxNode) =
  when (node.type) {
    // Object keys and values share this token type, so isJsonObjectKey decides which attribute
    // applies.
    JsonElementTypes.STRING_LITERAL -> {
      // object keys are rendered as hyperlinks
      if (node.isJsonObjectKey()) {
        // Builds a variant of the shared key attribute that has HyperLink hover behaviour.
        JsonEditorScheme.key.copy(hoverableKind = HoverableKind.HyperLink)
      }
      else {
        JsonEditorScheme.string
      }
    }
    JsonElementTypes.BOOLEAN_LITERAL -> JsonEditorScheme.boolean
    // Null reuses the boolean attribute, so null and true/false look the same.
    JsonElementTypes.NULL_LITERAL -> JsonEditorScheme.boolean
    JsonElementTypes.NUMBER_LITERAL -> JsonEditorScheme.number
    JsonElementTypes.LINE_COMMENT -> JsonEditorScheme.comment
    JsonElementTypes.BLOCK_COMMENT -> JsonEditorScheme.comment
    StringEscapesTokenTypes.VALID_STRING_ESCAPE_TOKEN -> JsonEditorScheme.stringEscape
    // Both invalid escape kinds share one invalid attribute.
    StringEscapesTokenTypes.INVALID_CHARACTER_ESCAPE_TOKEN, StringEscapesTokenTypes.INVALID_UNICODE_ESCAPE_TOKEN -> JsonEditorScheme.invalid
    else -> null
  }

fun AspectsRegistrar.jsonNodeAspects() {
  // Every comment token type gets the same comment action.
  for (element in JsonParserDefinition.JSON_COMMENTARIES.types) {
    register(NodeAspectKey(CommentNodeAspect, element), commentAspectAction)
  }

  register(NodeAspectKey(BraceNodeAspect, JsonElementTypes.L_CURLY), leftCurlyAspect)
  register(NodeAspectKey(BraceNodeAspect, JsonElementTypes.R_CURLY), rightCurlyAspect)
  register(NodeAspectKey(BraceNodeAspect, JsonElementTypes.L_BRACKET), leftBracketAspect)
  register(NodeAspectKey(BraceNodeAspect, JsonElementTypes.R_BRACKET), rightBracketAspect)

  // OBJECT and ARRAY are also registered below under the presentable aspect; the aspect is part of
  // the key, so the two registrations stay separate.
  register(NodeAspectKey(FoldableNodeAspect, JsonElementTypes.OBJECT), objectFoldableAspect)
  register(NodeAspectKey(FoldableNodeAspect, JsonElementTypes.ARRAY), arrayFoldableAspect)

  // Double- and single-quoted strings each get their own value action.
  register(NodeAspectKey(ValueNodeAspect, JsonElementTypes.DOUBLE_QUOTED_STRING), doubleQuotedValueAspect)
  register(NodeAspectKey(ValueNodeAspect, JsonElementTypes.SINGLE_QUOTED_STRING), singleQuotedValueAspect)

  register(NodeAspectKey(PresentableNodeAspect, JsonElementTypes.PROPERTY), propertyPresentableAspect)
  register(NodeAspectKey(PresentableNodeAspect, JsonElementTypes.OBJECT), objectPresentableAspect)
  register(NodeAspectKey(PresentableNodeAspect, JsonElementTypes.ARRAY), arrayPresentableAspect)
}

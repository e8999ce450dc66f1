// Stands in for the JSON parser of the maker's JSON support.
package fleet.com.intellij.json

import fleet.com.intellij.lang.ASTNode
import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.psi.tree.IElementType

/**
 * Parses JSON into OBJECT, ARRAY, PROPERTY and literal nodes under the file node; what does not
 * fit is marked as an error and passed over.
 */
class JsonPsiParser : PsiParser, LightPsiParser {
  fun parse(builder: PsiBuilder) = parseLight(JsonParserDefinition.FILE, builder)

  override fun parse(root: IElementType, builder: PsiBuilder): ASTNode {
    parseLight(root, builder)
    throw UnsupportedOperationException("no tree nodes are built here; use parseLight")
  }

  override fun parseLight(root: IElementType, builder: PsiBuilder) {
    val file = builder.mark()
    while (!builder.eof()) {
      if (!parseValue(builder)) {
        val error = builder.mark()
        builder.advanceLexer()
        error.error("value expected")
      }
    }
    file.done(root)
  }

  private fun parseValue(builder: PsiBuilder): Boolean = when (builder.tokenType) {
    JsonElementTypes.L_CURLY -> { parseContainer(builder, JsonElementTypes.R_CURLY, JsonElementTypes.OBJECT, ::parseProperty); true }
    JsonElementTypes.L_BRACKET -> { parseContainer(builder, JsonElementTypes.R_BRACKET, JsonElementTypes.ARRAY, ::parseValue); true }
    JsonElementTypes.DOUBLE_QUOTED_STRING, JsonElementTypes.SINGLE_QUOTED_STRING -> literal(builder, JsonElementTypes.STRING_LITERAL)
    JsonElementTypes.NUMBER -> literal(builder, JsonElementTypes.NUMBER_LITERAL)
    JsonElementTypes.TRUE, JsonElementTypes.FALSE -> literal(builder, JsonElementTypes.BOOLEAN_LITERAL)
    JsonElementTypes.NULL -> literal(builder, JsonElementTypes.NULL_LITERAL)
    JsonElementTypes.IDENTIFIER -> literal(builder, JsonElementTypes.REFERENCE_EXPRESSION)
    else -> false
  }

  private fun literal(builder: PsiBuilder, type: IElementType): Boolean {
    val marker = builder.mark()
    builder.advanceLexer()
    marker.done(type)
    return true
  }

  /** `open item (, item)* close`, the items read by [item]; a missing closer is an error. */
  private fun parseContainer(builder: PsiBuilder, close: IElementType, type: IElementType, item: (PsiBuilder) -> Boolean) {
    val marker = builder.mark()
    builder.advanceLexer()
    while (!builder.eof() && builder.tokenType != close) {
      if (builder.tokenType == JsonElementTypes.COMMA) {
        builder.advanceLexer()
        continue
      }
      if (!item(builder)) {
        if (builder.tokenType == JsonElementTypes.R_CURLY || builder.tokenType == JsonElementTypes.R_BRACKET) break
        val error = builder.mark()
        builder.advanceLexer()
        error.error("unexpected token")
      }
      else if (builder.tokenType != JsonElementTypes.COMMA && builder.tokenType != close && !builder.eof()) {
        builder.error("',' expected")
      }
    }
    if (builder.tokenType == close) builder.advanceLexer() else builder.error("'${if (close == JsonElementTypes.R_CURLY) '}' else ']'}' expected")
    marker.done(type)
  }

  /** `name : value`; the name is a string or a bare word. */
  private fun parseProperty(builder: PsiBuilder): Boolean {
    val type = builder.tokenType
    if (type != JsonElementTypes.DOUBLE_QUOTED_STRING && type != JsonElementTypes.SINGLE_QUOTED_STRING &&
        type != JsonElementTypes.IDENTIFIER && type != JsonElementTypes.NUMBER) return parseValue(builder)
    val property = builder.mark()
    literal(builder, if (type == JsonElementTypes.IDENTIFIER || type == JsonElementTypes.NUMBER) JsonElementTypes.REFERENCE_EXPRESSION else JsonElementTypes.STRING_LITERAL)
    if (builder.tokenType == JsonElementTypes.COLON) {
      builder.advanceLexer()
      if (!parseValue(builder)) builder.error("value expected")
    }
    else builder.error("':' expected")
    property.done(JsonElementTypes.PROPERTY)
    return true
  }
}

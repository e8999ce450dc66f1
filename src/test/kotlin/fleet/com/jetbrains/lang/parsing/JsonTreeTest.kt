package fleet.com.jetbrains.lang.parsing

import fleet.com.intellij.json.JsonElementTypes
import fleet.com.intellij.json.JsonParserDefinition
import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.psi.TokenType
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestorWithType
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.leafByOffset
import kotlin.test.Test
import kotlin.test.assertEquals

private fun SyntaxNode.shape(): String =
  if (firstChild() == null) (if (type == TokenType.WHITE_SPACE) "_" else text.toString())
  else "$type(" + children().joinToString(" ") { it.shape() } + ")"

class JsonTreeTest {
  @Test
  fun `the JSON lexer and parser build objects, properties and arrays`() {
    val text = """{"a": [1, true], b: null}"""
    val definition = JsonParserDefinition()
    val tokens = definition.createLexer(null).tokenize(text, TokenType.BAD_CHARACTER)
    val builder = MarkerPsiBuilder(text, tokens, definition.whitespaceTokens, definition.commentTokens)
    (definition.createParser(null) as LightPsiParser).parseLight(definition.fileNodeType, builder)
    val root = AstMarkersSyntaxNode.root(text, builder.root, tokens = tokens)
    assertEquals(
      "FILE(OBJECT({ PROPERTY(STRING_LITERAL(\"a\") : _ ARRAY([ NUMBER_LITERAL(1) , _ BOOLEAN_LITERAL(true) ])) , _ " +
      "PROPERTY(REFERENCE_EXPRESSION(b) : _ NULL_LITERAL(null)) }))",
      root.shape())
    assertEquals(JsonElementTypes.ARRAY, root.leafByOffset(text.indexOf("true").toLong())!!.ancestorWithType(JsonElementTypes.ARRAY)?.type)
  }
}

/*
 * Adds JavaScript and TypeScript support to the editor's node-aspect machinery by calling register
 * on the receiving AspectsRegistrar, once for each pair of aspect kind and token or element type,
 * with a factory for each pair. It covers word, comment, brace, embedded-language, value, foldable
 * and presentable aspects. Where a token set is used, each of its member types gets its own key.
 * One node type can carry several aspects under separate keys, as XML literals and class types do
 * here.
 */
package fleet.language.javascript

import fleet.ast.CommentNodeAspect
import fleet.com.intellij.lang.ecmascript6.ES6ElementTypes
import fleet.com.intellij.lang.ecmascript6.ES6StubElementTypes
import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.com.intellij.lang.javascript.JSExtendedLanguagesTokenSetProvider
import fleet.com.intellij.lang.javascript.JSStubElementTypes
import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.intellij.lang.javascript.flow.FlowJSElementTypes
import fleet.com.intellij.lang.typescript.TypeScriptElementTypes
import fleet.com.intellij.lang.typescript.TypeScriptStubElementTypes
import fleet.frontend.lang.AspectsRegistrar
import fleet.frontend.lang.BaseBraceBlock
import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.EmbeddedLangNodeAspect
import fleet.frontend.lang.FoldableNodeAspect
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.ValueNodeAspect
import fleet.frontend.lang.WordNodeAspect
import fleet.frontend.lang.registerDefaultBlock

/**
 * This is an extension on AspectsRegistrar, so it must be called on a registrar instance, and one
 * call adds every key below.
 */
fun AspectsRegistrar.jsTsNodeAspects() {
  register(NodeAspectKey(WordNodeAspect, JSTokenTypes.IDENTIFIER), JsNodeAspectsJsTsNodeAspectsClosure)

  // COMMENTS is a token set, so each comment token type gets its own key, and all of them share a
  // single factory.
  JSTokenTypes.COMMENTS.types.forEach {
    register(NodeAspectKey(CommentNodeAspect, it), JsNodeAspectsJsTsNodeAspectsClosure2x1)
  }

  // Opening and closing braces get separate keys and factories, and the same pairing repeats below
  // for XML braces, parentheses and brackets.
  register(NodeAspectKey(BraceNodeAspect.Id, JSTokenTypes.LBRACE), JsNodeAspectsJsTsNodeAspectsClosure3)
  register(NodeAspectKey(BraceNodeAspect.Id, JSTokenTypes.RBRACE), JsNodeAspectsJsTsNodeAspectsClosure4)

  register(NodeAspectKey(BraceNodeAspect.Id, JSTokenTypes.XML_LBRACE), JsNodeAspectsJsTsNodeAspectsClosure5)
  register(NodeAspectKey(BraceNodeAspect.Id, JSTokenTypes.XML_RBRACE), JsNodeAspectsJsTsNodeAspectsClosure6)

  register(NodeAspectKey(BraceNodeAspect.Id, JSTokenTypes.LPAR), JsNodeAspectsJsTsNodeAspectsClosure7)
  register(NodeAspectKey(BraceNodeAspect.Id, JSTokenTypes.RPAR), JsNodeAspectsJsTsNodeAspectsClosure8)

  register(NodeAspectKey(BraceNodeAspect.Id, JSTokenTypes.LBRACKET), JsNodeAspectsJsTsNodeAspectsClosure9)
  // Unlike its siblings, the right bracket uses an inline lambda that returns RBracket.
  register(NodeAspectKey(BraceNodeAspect.Id, JSTokenTypes.RBRACKET)) {
    RBracket
  }

  register(NodeAspectKey(EmbeddedLangNodeAspect.Id, JSElementTypes.EMBEDDED_CONTENT), JsNodeAspectsJsTsNodeAspectsClosure11)

  // Builds one array of block-like element types by spreading the token sets BLOCK_STATEMENTS and
  // CLASSES_SET around the single types listed between them.
  arrayOf(
    *JSExtendedLanguagesTokenSetProvider.BLOCK_STATEMENTS.types,
    ES6ElementTypes.STATIC_BLOCK,
    ES6StubElementTypes.EXPORT_DECLARATION,
    ES6StubElementTypes.NAMED_IMPORTS,
    JSElementTypes.OBJECT_LITERAL_EXPRESSION,
    JSStubElementTypes.DESTRUCTURING_OBJECT,
    JSStubElementTypes.TYPESCRIPT_MODULE,
    FlowJSElementTypes.FLOW_MODULE,
    JSStubElementTypes.TYPESCRIPT_ENUM,
    TypeScriptStubElementTypes.OBJECT_TYPE,
    *CLASSES_SET.types,
  ).forEach {
    // The lambda builds a new JsBraceBlock on every call instead of sharing one instance across
    // types.
    registerDefaultBlock(it) { JsBraceBlock() }
  }

  register(NodeAspectKey(FoldableNodeAspect.Id, JSStubElementTypes.XML_JS_SCRIPT)) {
    // The XML script node reuses the generic BaseBraceBlock, delimited by the XML brace tokens
    // rather than plain braces.
    BaseBraceBlock(JSTokenTypes.XML_LBRACE, JSTokenTypes.XML_RBRACE, true)
  }


  // Array literals and argument lists both map to JsListBlock, each with its own delimiters and a
  // comma separator. They differ in the last argument, which is true here and false for argument
  // lists.
  register(NodeAspectKey(FoldableNodeAspect.Id, JSStubElementTypes.ARRAY_LITERAL_EXPRESSION)) {
    JsListBlock(JSElementTypes.ARRAY_LITERAL_EXPRESSION, JSTokenTypes.LBRACKET, JSTokenTypes.RBRACKET, JSTokenTypes.COMMA, true)
  }

  register(NodeAspectKey(FoldableNodeAspect.Id, JSElementTypes.ARGUMENT_LIST)) {
    JsListBlock(JSElementTypes.ARGUMENT_LIST, JSTokenTypes.LPAR, JSTokenTypes.RPAR, JSTokenTypes.COMMA, false)
  }

  register(NodeAspectKey(FoldableNodeAspect.Id, JSElementTypes.PARAMETER_LIST), JsNodeAspectsJsTsNodeAspectsClosure16)

  register(NodeAspectKey(FoldableNodeAspect.Id, TypeScriptElementTypes.TYPESCRIPT_PARAMETER_LIST), JsNodeAspectsJsTsNodeAspectsClosure17)

  JSElementTypes.XML_LITERALS.types.forEach {
    register(NodeAspectKey(PresentableNodeAspect.Id, it), JsNodeAspectsJsTsNodeAspectsClosure18)
  }

  register(NodeAspectKey(ValueNodeAspect, JSTokenTypes.STRING_LITERAL), JsNodeAspectsJsTsNodeAspectsClosure19)

  // Class types were already given default blocks above, and this adds a presentable aspect to
  // them under a different key.
  CLASSES_SET.types.forEach {
    register(NodeAspectKey(PresentableNodeAspect.Id, it), JsNodeAspectsJsTsNodeAspectsClosure20)
  }

  register(NodeAspectKey(PresentableNodeAspect.Id, JSElementTypes.TYPESCRIPT_INTERFACE), JsNodeAspectsJsTsNodeAspectsClosure21)

  register(NodeAspectKey(PresentableNodeAspect.Id, JSElementTypes.TYPESCRIPT_TYPE_ALIAS), JsNodeAspectsJsTsNodeAspectsClosure22)

  JSElementTypes.FUNCTIONS.types.forEach {
    register(NodeAspectKey(PresentableNodeAspect.Id, it), JsNodeAspectsJsTsNodeAspectsClosure23)
  }

  JSElementTypes.BODY_VARIABLES.types.forEach {
    register(NodeAspectKey(PresentableNodeAspect.Id, it), JsNodeAspectsJsTsNodeAspectsClosure24)
  }

  register(NodeAspectKey(PresentableNodeAspect.Id, JSElementTypes.PROPERTY), JsNodeAspectsJsTsNodeAspectsClosure25)

  register(NodeAspectKey(PresentableNodeAspect.Id, ES6ElementTypes.ES6_PROPERTY), JsNodeAspectsJsTsNodeAspectsClosure26)

  register(NodeAspectKey(PresentableNodeAspect.Id, JSElementTypes.ASSIGNMENT_EXPRESSION), JsNodeAspectsJsTsNodeAspectsClosure27)

  register(NodeAspectKey(PresentableNodeAspect.Id, JSElementTypes.TYPESCRIPT_MODULE), JsNodeAspectsJsTsNodeAspectsClosure28)

  register(NodeAspectKey(PresentableNodeAspect.Id, JSElementTypes.TYPESCRIPT_ENUM), JsNodeAspectsJsTsNodeAspectsClosure29)

  register(NodeAspectKey(PresentableNodeAspect.Id, JSElementTypes.FUNCTION_SIGNATURE), JsNodeAspectsJsTsNodeAspectsClosure30)

  register(NodeAspectKey(PresentableNodeAspect.Id, TypeScriptElementTypes.PROPERTY_SIGNATURE), JsNodeAspectsJsTsNodeAspectsClosure31)

  // XML literals get a foldable aspect here, in addition to the presentable aspect registered for
  // them earlier.
  JSElementTypes.XML_LITERALS.types.forEach {
    register(NodeAspectKey(FoldableNodeAspect.Id, it), JsNodeAspectsJsTsNodeAspectsClosure32)
  }
}

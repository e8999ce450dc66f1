/*
 * Fills an aspects registrar with the Go node aspects, each keyed by an aspect identifier paired
 * with a Go element or token type. A single invoke call goes through bracket tokens, presentable
 * declarations, whitespace and comment token sets, default blocks, import folding, identifier
 * words and string values. The object is itself the function value, so callers pass it wherever an
 * (AspectsRegistrar) -> Unit is expected, and nothing is kept between calls.
 */
package fleet.language.go

import fleet.ast.CommentNodeAspect
import fleet.ast.WhitespaceNodeAspect
import fleet.com.goide.GoParserDefinition
import fleet.com.goide.GoTypes
import fleet.frontend.lang.AspectsRegistrar
import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.FoldableNodeAspect
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.ValueNodeAspect
import fleet.frontend.lang.WordNodeAspect
import fleet.frontend.lang.registerDefaultBlock

object GoPluginLoadClosure5 : (AspectsRegistrar) -> Unit {
  override fun invoke(nodeAspects: AspectsRegistrar) {
    // Braces and the opening parenthesis get ready objects, while the other three bracket tokens
    // below get lambdas that return RParen, LBrack and RBrack.
    nodeAspects.register(NodeAspectKey(BraceNodeAspect.Id, GoTypes.LBRACE), GoPluginLoadClosure5x1)
    nodeAspects.register(NodeAspectKey(BraceNodeAspect.Id, GoTypes.RBRACE), GoPluginLoadClosure5x2)
    nodeAspects.register(NodeAspectKey(BraceNodeAspect.Id, GoTypes.LPAREN), GoPluginLoadClosure5x3)
    nodeAspects.register(NodeAspectKey(BraceNodeAspect.Id, GoTypes.RPAREN)) { RParen }
    nodeAspects.register(NodeAspectKey(BraceNodeAspect.Id, GoTypes.LBRACK)) { LBrack }
    nodeAspects.register(NodeAspectKey(BraceNodeAspect.Id, GoTypes.RBRACK)) { RBrack }

    // Constant, variable and type specs use lambdas that return fixed presentation objects, while
    // the four declaration kinds after them pass named objects.
    nodeAspects.register(NodeAspectKey(PresentableNodeAspect.Id, GoTypes.CONST_DEFINITION)) {
      GoConstPresentation
    }
    nodeAspects.register(NodeAspectKey(PresentableNodeAspect.Id, GoTypes.VAR_DEFINITION)) {
      GoVarPresentation
    }
    nodeAspects.register(NodeAspectKey(PresentableNodeAspect.Id, GoTypes.SPEC_TYPE)) {
      GoTypePresentation
    }
    nodeAspects.register(NodeAspectKey(PresentableNodeAspect.Id, GoTypes.FUNCTION_DECLARATION), GoPluginLoadClosure5x10)
    nodeAspects.register(NodeAspectKey(PresentableNodeAspect.Id, GoTypes.METHOD_DECLARATION), GoPluginLoadClosure5x11)
    nodeAspects.register(NodeAspectKey(PresentableNodeAspect.Id, GoTypes.FIELD_DECLARATION), GoPluginLoadClosure5x12)
    nodeAspects.register(NodeAspectKey(PresentableNodeAspect.Id, GoTypes.METHOD_SPEC), GoPluginLoadClosure5x13)

    // Each token type in the parser's whitespace set gets the same aspect object. The !! throws
    // NullPointerException if the set yields a null entry, which stops registration midway with
    // the earlier keys already added.
    for (type in GoParserDefinition.Lazy.WHITESPACES.types)
      nodeAspects.register(NodeAspectKey(WhitespaceNodeAspect.Id, type!!), GoPluginLoadClosure5x14)
    for (type in GoParserDefinition.Lazy.COMMENTS.types)
      // Comment keys use CommentNodeAspect itself as the first part of the key rather than an Id
      // member, as the word and value keys at the end also do.
      nodeAspects.register(NodeAspectKey(CommentNodeAspect, type!!), GoPluginLoadClosure5x15)
    // Blocks, composite literal bodies and struct types go through the shared registerDefaultBlock
    // helper instead of a direct register call, each with its own object.
    registerDefaultBlock(nodeAspects, GoTypes.BLOCK, GoPluginLoadClosure5x16)
    registerDefaultBlock(nodeAspects, GoTypes.LITERAL_VALUE, GoPluginLoadClosure5x17)
    registerDefaultBlock(nodeAspects, GoTypes.STRUCT_TYPE, GoPluginLoadClosure5x18)

    // Only the import list is registered as foldable here.
    nodeAspects.register(NodeAspectKey(FoldableNodeAspect.Id, GoTypes.IMPORT_LIST), GoPluginLoadClosure5x19)

    nodeAspects.register(NodeAspectKey(WordNodeAspect, GoTypes.IDENTIFIER), GoPluginLoadClosure5x20)
    // Interpreted and raw string literals both get value aspects, each with a separate object.
    nodeAspects.register(NodeAspectKey(ValueNodeAspect, GoTypes.STRING), GoPluginLoadClosure5x21)
    nodeAspects.register(NodeAspectKey(ValueNodeAspect, GoTypes.RAW_STRING), GoPluginLoadClosure5x22)
  }
}

/*
 * Registers Rust node aspects with the given registrar. Each call binds a handler to a key that
 * pairs an aspect kind with a Rust element or token type. The registrations cover comments, paired
 * delimiters, presentable declarations, block-like nodes, binary-expression indentation,
 * identifier words and literal values. The object is itself a function of the registrar, and each
 * invoke does all of its registering in one pass without keeping state.
 */
package fleet.language.rust

import fleet.ast.CommentNodeAspect
import fleet.frontend.lang.AspectsRegistrar
import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.NodeIndentAspect
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.ValueNodeAspect
import fleet.frontend.lang.WordNodeAspect
import fleet.frontend.lang.registerDefaultBlock
import org.rust.lang.core.psi.RS_COMMENTS
import org.rust.lang.core.psi.RsElementTypes

object RustPluginLoadClosure4 : (AspectsRegistrar) -> Unit {
  override fun invoke(nodeAspects: AspectsRegistrar) {
    // Comment token types
    for (type in RS_COMMENTS.types) {
      // Each type in the RS_COMMENTS set gets the same handler, so the set alone decides which
      // tokens are treated as comments here.
      nodeAspects.register(NodeAspectKey(CommentNodeAspect, type), RustPluginLoadClosure4x1x1)
    }

    // Paired braces, brackets and angle brackets
    nodeAspects.register(NodeAspectKey(BraceNodeAspect, RsElementTypes.LBRACE), RustPluginLoadClosure4x2)
    nodeAspects.register(NodeAspectKey(BraceNodeAspect, RsElementTypes.RBRACE), RustPluginLoadClosure4x3)
    nodeAspects.register(NodeAspectKey(BraceNodeAspect, RsElementTypes.LPAREN), RustPluginLoadClosure4x4)
    nodeAspects.register(NodeAspectKey(BraceNodeAspect, RsElementTypes.RPAREN), RustPluginLoadClosure4x5)
    // From here on the handler is a lambda returning LBracket, RBracket, LAngle or RAngle, not a
    // named object.
    nodeAspects.register(NodeAspectKey(BraceNodeAspect, RsElementTypes.LBRACK)) { LBracket }
    nodeAspects.register(NodeAspectKey(BraceNodeAspect, RsElementTypes.RBRACK)) { RBracket }
    // The angle pairing is keyed on the LT and GT token types themselves.
    nodeAspects.register(NodeAspectKey(BraceNodeAspect, RsElementTypes.LT)) { LAngle }
    nodeAspects.register(NodeAspectKey(BraceNodeAspect, RsElementTypes.GT)) { RAngle }

    // Presentable nodes
    nodeAspects.register(NodeAspectKey(PresentableNodeAspect, RsElementTypes.FUNCTION), RustPluginLoadClosure4x10)
    // These presentable registrations, ten in all, give each declaration kind its own handler
    // object.
    nodeAspects.register(NodeAspectKey(PresentableNodeAspect, RsElementTypes.STRUCT_ITEM), RustPluginLoadClosure4x11)
    nodeAspects.register(NodeAspectKey(PresentableNodeAspect, RsElementTypes.TYPE_ALIAS), RustPluginLoadClosure4x12)
    nodeAspects.register(NodeAspectKey(PresentableNodeAspect, RsElementTypes.NAMED_FIELD_DECL), RustPluginLoadClosure4x13)
    nodeAspects.register(NodeAspectKey(PresentableNodeAspect, RsElementTypes.IMPL_ITEM), RustPluginLoadClosure4x14)
    nodeAspects.register(NodeAspectKey(PresentableNodeAspect, RsElementTypes.ENUM_ITEM), RustPluginLoadClosure4x15)
    nodeAspects.register(NodeAspectKey(PresentableNodeAspect, RsElementTypes.ENUM_VARIANT), RustPluginLoadClosure4x16)
    nodeAspects.register(NodeAspectKey(PresentableNodeAspect, RsElementTypes.CONSTANT), RustPluginLoadClosure4x17)
    nodeAspects.register(NodeAspectKey(PresentableNodeAspect, RsElementTypes.MOD_ITEM), RustPluginLoadClosure4x18)
    nodeAspects.register(NodeAspectKey(PresentableNodeAspect, RsElementTypes.TRAIT_ITEM), RustPluginLoadClosure4x19)

    // Default blocks
    registerDefaultBlock(nodeAspects, RsElementTypes.BLOCK, RustPluginLoadClosure4x20)
    // Block-like nodes go through registerDefaultBlock, which takes the registrar, the element
    // type and the handler, instead of building a key directly.
    registerDefaultBlock(nodeAspects, RsElementTypes.BLOCK_FIELDS, RustPluginLoadClosure4x21)
    registerDefaultBlock(nodeAspects, RsElementTypes.USE_GROUP, RustPluginLoadClosure4x22)
    registerDefaultBlock(nodeAspects, RsElementTypes.MEMBERS, RustPluginLoadClosure4x23)
    registerDefaultBlock(nodeAspects, RsElementTypes.MATCH_BODY, RustPluginLoadClosure4x24)
    registerDefaultBlock(nodeAspects, RsElementTypes.ENUM_BODY, RustPluginLoadClosure4x25)
    registerDefaultBlock(nodeAspects, RsElementTypes.STRUCT_LITERAL_BODY, RustPluginLoadClosure4x26)
    // MOD_ITEM is registered again here after its presentable registration above, so a module item
    // gets both treatments.
    registerDefaultBlock(nodeAspects, RsElementTypes.MOD_ITEM, RustPluginLoadClosure4x27)
    registerDefaultBlock(nodeAspects, RsElementTypes.VALUE_PARAMETER_LIST, RustPluginLoadClosure4x28)
    registerDefaultBlock(nodeAspects, RsElementTypes.ARRAY_EXPR, RustPluginLoadClosure4x29)

    // Binary expressions are the only element type given an indent handler in this registrar.
    nodeAspects.register(NodeAspectKey(NodeIndentAspect, RsElementTypes.BINARY_EXPR), RustPluginLoadClosure4x30)

    // Identifier tokens are the only type registered for the word aspect.
    nodeAspects.register(NodeAspectKey(WordNodeAspect, RsElementTypes.IDENTIFIER), RustPluginLoadClosure4x31)

    // Literal tokens carry values
    nodeAspects.register(NodeAspectKey(ValueNodeAspect, RsElementTypes.STRING_LITERAL), RustPluginLoadClosure4x32)
    // Each of the five literal token types has its own value handler: plain, byte and raw strings
    // plus byte literals.
    nodeAspects.register(NodeAspectKey(ValueNodeAspect, RsElementTypes.BYTE_STRING_LITERAL), RustPluginLoadClosure4x33)
    nodeAspects.register(NodeAspectKey(ValueNodeAspect, RsElementTypes.BYTE_LITERAL), RustPluginLoadClosure4x34)
    nodeAspects.register(NodeAspectKey(ValueNodeAspect, RsElementTypes.RAW_STRING_LITERAL), RustPluginLoadClosure4x35)
    nodeAspects.register(NodeAspectKey(ValueNodeAspect, RsElementTypes.RAW_BYTE_STRING_LITERAL), RustPluginLoadClosure4x36)
  }
}

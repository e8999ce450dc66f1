/*
 * Registers C++ node aspects on an AspectsRegistrar, keying each registration by an aspect and a
 * token type. Comment token types map to the comment aspect, the brace, parenthesis and bracket
 * tokens to the brace aspect, identifiers to the word aspect, and string literal types to the
 * value aspect.
 */
package fleet.language.cpp

import com.cpp.lexer.CppTokenTypes
import fleet.ast.CommentNodeAspect
import fleet.frontend.lang.AspectsRegistrar
import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.ValueNodeAspect
import fleet.frontend.lang.WordNodeAspect

internal object CppPluginLoadClosure6 : (AspectsRegistrar) -> Unit {
  override fun invoke(nodeAspects: AspectsRegistrar) {
    // Every type in the comment set gets the same handler, so adding a comment type to that set
    // needs no change here.
    CppTokenTypes.COMMENTS.types.forEach {
      nodeAspects.register(NodeAspectKey(CommentNodeAspect, it), CppPluginLoadClosure6x1x1)
    }

    // Opening and closing tokens each get their own handler object.
    nodeAspects.register(NodeAspectKey(BraceNodeAspect.Id, CppTokenTypes.LBRACE), CppPluginLoadClosure6x2)
    nodeAspects.register(NodeAspectKey(BraceNodeAspect.Id, CppTokenTypes.RBRACE), CppPluginLoadClosure6x3)

    nodeAspects.register(NodeAspectKey(BraceNodeAspect.Id, CppTokenTypes.LPAR), CppPluginLoadClosure6x4)
    nodeAspects.register(NodeAspectKey(BraceNodeAspect.Id, CppTokenTypes.RPAR), CppPluginLoadClosure6x5)

    nodeAspects.register(NodeAspectKey(BraceNodeAspect.Id, CppTokenTypes.LBRACKET), CppPluginLoadClosure6x6)
    nodeAspects.register(NodeAspectKey(BraceNodeAspect.Id, CppTokenTypes.RBRACKET), CppPluginLoadClosure6x7)

    nodeAspects.register(NodeAspectKey(WordNodeAspect, CppTokenTypes.IDENTIFIER), CppPluginLoadClosure6x8)
    CppTokenTypes.STRING_LITERALS.types.forEach {
      nodeAspects.register(NodeAspectKey(ValueNodeAspect, it), CppPluginLoadClosure6x9x1)
    }
  }
}

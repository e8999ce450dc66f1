package fleet.plugins.amper.frontend

import fleet.ast.CommentNodeAspect
import fleet.com.intellij.amper.lang.AmperElementTypes
import fleet.frontend.lang.AspectsRegistrar
import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.ValueNodeAspect
import fleet.frontend.lang.registerDefaultBlock

/**
 * Registers the Amper node aspects: comments, the curly and square braces, the curly blocks,
 * string values and the presentation of properties, objects and context blocks.
 */
internal object AmperLangRegisterAmperLangExtensionsClosure4 : (AspectsRegistrar) -> Unit {
  override fun invoke(nodeAspects: AspectsRegistrar) {
    nodeAspects.register(NodeAspectKey(CommentNodeAspect, AmperElementTypes.LINE_COMMENT), AmperLangRegisterAmperLangExtensionsClosure4x1)
    nodeAspects.register(NodeAspectKey(CommentNodeAspect, AmperElementTypes.BLOCK_COMMENT), AmperLangRegisterAmperLangExtensionsClosure4x2)

    nodeAspects.register(NodeAspectKey(BraceNodeAspect, AmperElementTypes.L_CURLY), AmperLangRegisterAmperLangExtensionsClosure4x3)
    nodeAspects.register(NodeAspectKey(BraceNodeAspect, AmperElementTypes.R_CURLY), AmperLangRegisterAmperLangExtensionsClosure4x4)
    nodeAspects.register(NodeAspectKey(BraceNodeAspect, AmperElementTypes.L_BRACKET), AmperLangRegisterAmperLangExtensionsClosure4x5)
    nodeAspects.register(NodeAspectKey(BraceNodeAspect, AmperElementTypes.R_BRACKET), AmperLangRegisterAmperLangExtensionsClosure4x6)

    registerDefaultBlock(nodeAspects, AmperElementTypes.OBJECT, AmperLangRegisterAmperLangExtensionsClosure4x7)
    registerDefaultBlock(nodeAspects, AmperElementTypes.CONTEXT_BLOCK, AmperLangRegisterAmperLangExtensionsClosure4x7)

    nodeAspects.register(NodeAspectKey(ValueNodeAspect, AmperElementTypes.STRING_LITERAL), AmperLangRegisterAmperLangExtensionsClosure4x10)

    nodeAspects.register(NodeAspectKey(PresentableNodeAspect, AmperElementTypes.PROPERTY), AmperLangRegisterAmperLangExtensionsClosure4x11)
    nodeAspects.register(NodeAspectKey(PresentableNodeAspect, AmperElementTypes.OBJECT), AmperLangRegisterAmperLangExtensionsClosure4x12)
    nodeAspects.register(NodeAspectKey(PresentableNodeAspect, AmperElementTypes.CONTEXT_BLOCK), AmperLangRegisterAmperLangExtensionsClosure4x13)
  }
}

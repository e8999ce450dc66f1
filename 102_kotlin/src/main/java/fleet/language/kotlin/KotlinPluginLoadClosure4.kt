package fleet.language.kotlin

import fleet.ast.CommentNodeAspect
import fleet.frontend.lang.AspectsRegistrar
import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.FoldableNodeAspect
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.NodeIndentAspect
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.WordNodeAspect
import fleet.frontend.lang.registerDefaultBlock
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.PARENTHESIZED
import fleet.org.jetbrains.kotlin.SCRIPT
import fleet.org.jetbrains.kotlin.SCRIPT_INITIALIZER
import fleet.org.jetbrains.kotlin.SUPER_TYPE_LIST
import fleet.org.jetbrains.kotlin.lexer.KtTokens

/**
 * Registers the per-node aspects of Kotlin: comments, paired braces, words, the declarations shown
 * in the structure view, and the blocks that indent and fold.
 */
internal object KotlinPluginLoadClosure4 : (AspectsRegistrar) -> Unit {
  override fun invoke(registrar: AspectsRegistrar) {
    with(registrar) {
      KtTokens.COMMENTS.types.forEach {
        register(NodeAspectKey(CommentNodeAspect, it), KotlinPluginLoadClosure4x1x1)
      }

      register(NodeAspectKey(BraceNodeAspect.Id, KtTokens.LBRACE), KotlinPluginLoadClosure4x2)
      register(NodeAspectKey(BraceNodeAspect.Id, KtTokens.RBRACE), KotlinPluginLoadClosure4x3)
      register(NodeAspectKey(BraceNodeAspect.Id, KtTokens.LPAR), KotlinPluginLoadClosure4x4)
      register(NodeAspectKey(BraceNodeAspect.Id, KtTokens.RPAR), KotlinPluginLoadClosure4x5)
      register(NodeAspectKey(BraceNodeAspect.Id, KtTokens.LBRACKET), KotlinPluginLoadClosure4x6)
      register(NodeAspectKey(BraceNodeAspect.Id, KtTokens.RBRACKET), KotlinPluginLoadClosure4x7)
      register(NodeAspectKey(BraceNodeAspect.Id, KtTokens.LT), KotlinPluginLoadClosure4x8)
      register(NodeAspectKey(BraceNodeAspect.Id, KtTokens.GT), KotlinPluginLoadClosure4x9)
      register(NodeAspectKey(BraceNodeAspect.Id, KtTokens.LONG_TEMPLATE_ENTRY_START), KotlinPluginLoadClosure4x10)
      register(NodeAspectKey(BraceNodeAspect.Id, KtTokens.LONG_TEMPLATE_ENTRY_END), KotlinPluginLoadClosure4x11)

      register(NodeAspectKey(WordNodeAspect, KtTokens.IDENTIFIER), KotlinPluginLoadClosure4x12)

      register(NodeAspectKey(PresentableNodeAspect.Id, KtNodeTypes.FUN), KotlinPluginLoadClosure4x13)
      register(NodeAspectKey(PresentableNodeAspect.Id, KtNodeTypes.PROPERTY), KotlinPluginLoadClosure4x14)
      register(NodeAspectKey(PresentableNodeAspect.Id, KtNodeTypes.CLASS), KotlinPluginLoadClosure4x15)
      register(NodeAspectKey(PresentableNodeAspect.Id, KtNodeTypes.OBJECT_DECLARATION), KotlinPluginLoadClosure4x16)
      register(NodeAspectKey(PresentableNodeAspect.Id, KtNodeTypes.ENUM_ENTRY), KotlinPluginLoadClosure4x17)
      register(NodeAspectKey(PresentableNodeAspect.Id, KtNodeTypes.SCRIPT), KotlinPluginLoadClosure4x18)
      register(NodeAspectKey(PresentableNodeAspect.Id, KtNodeTypes.SCRIPT_INITIALIZER), KotlinPluginLoadClosure4x19)
      register(NodeAspectKey(PresentableNodeAspect.Id, KtNodeTypes.TYPEALIAS), KotlinPluginLoadClosure4x20)

      registerDefaultBlock(KtNodeTypes.BLOCK, KotlinPluginLoadClosure4x21)
      register(NodeAspectKey(NodeIndentAspect.Id, KtNodeTypes.FUN), KotlinPluginLoadClosure4x22)
      register(NodeAspectKey(NodeIndentAspect.Id, KtNodeTypes.TRY), KotlinPluginLoadClosure4x23)
      registerDefaultBlock(KtNodeTypes.CLASS_BODY, KotlinPluginLoadClosure4x24)
      register(NodeAspectKey(NodeIndentAspect.Id, KtNodeTypes.CLASS), KotlinPluginLoadClosure4x25)
      registerDefaultBlock(KtNodeTypes.LAMBDA_EXPRESSION, KotlinPluginLoadClosure4x26)
      registerDefaultBlock(KtNodeTypes.FUNCTION_LITERAL, KotlinPluginLoadClosure4x27)
      register(NodeAspectKey(FoldableNodeAspect.Id, KtNodeTypes.IMPORT_LIST), KotlinPluginLoadClosure4x28)
      registerDefaultBlock(KtNodeTypes.PARENTHESIZED, KotlinPluginLoadClosure4x29)
      registerDefaultBlock(KtNodeTypes.VALUE_ARGUMENT_LIST, KotlinPluginLoadClosure4x30)
      registerDefaultBlock(KtNodeTypes.VALUE_PARAMETER_LIST, KotlinPluginLoadClosure4x31)
      registerDefaultBlock(KtNodeTypes.FOR, KotlinPluginLoadClosure4x32)
      registerDefaultBlock(KtNodeTypes.IF, KotlinPluginLoadClosure4x33)
      registerDefaultBlock(KtNodeTypes.WHEN, KotlinPluginLoadClosure4x34)
      registerDefaultBlock(KtNodeTypes.WHILE, KotlinPluginLoadClosure4x35)
      registerDefaultBlock(KtNodeTypes.DO_WHILE, KotlinPluginLoadClosure4x36)
      register(NodeAspectKey(NodeIndentAspect.Id, KtNodeTypes.BINARY_EXPRESSION), KotlinPluginLoadClosure4x37)
      register(NodeAspectKey(NodeIndentAspect.Id, KtNodeTypes.BINARY_WITH_TYPE), KotlinPluginLoadClosure4x38)
      register(NodeAspectKey(NodeIndentAspect.Id, KtNodeTypes.IS_EXPRESSION), KotlinPluginLoadClosure4x39)
      register(NodeAspectKey(NodeIndentAspect.Id, KtNodeTypes.SUPER_TYPE_LIST), KotlinPluginLoadClosure4x40)
      register(NodeAspectKey(NodeIndentAspect.Id, KtNodeTypes.WHEN_ENTRY), KotlinPluginLoadClosure4x41)
      registerDefaultBlock(KtNodeTypes.PROPERTY_ACCESSOR, KotlinPluginLoadClosure4x42)
    }
  }
}

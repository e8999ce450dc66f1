/*
 * Registers editor behaviours for PHP syntax with an AspectsRegistrar. Each call pairs an aspect
 * id with one PHP token or element type and gives a provider for that pair. The object is itself
 * the registration function, delegating to the lambda, so the caller invokes it once with the
 * registrar. Providers are either separate named objects or inline lambdas that return a shared
 * object.
 */
package fleet.language.php

import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes
import fleet.frontend.lang.AspectsRegistrar
import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.FoldableNodeAspect
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.NodeIndentAspect
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.WordNodeAspect

internal object PhpPluginLoadClosure5 : (AspectsRegistrar) -> Unit by ({ nodeAspects ->
  nodeAspects.register(NodeAspectKey(WordNodeAspect, PhpTokenTypes.IDENTIFIER), PhpPluginLoadClosure5x1)
  /**
   * Variables reuse the WordNodeAspect object itself as their provider, while identifiers get a
   * separate provider object.
   */
  nodeAspects.register(NodeAspectKey(WordNodeAspect, PhpTokenTypes.VARIABLE)) { WordNodeAspect }

  /**
   * Opening and closing tokens are registered under separate keys, so each side gets its own brace
   * aspect; parentheses and brackets below follow the same pairing.
   */
  nodeAspects.register(NodeAspectKey(BraceNodeAspect.Id, PhpTokenTypes.chLBRACE)) { LBrace }
  nodeAspects.register(NodeAspectKey(BraceNodeAspect.Id, PhpTokenTypes.chRBRACE)) { RBrace }

  nodeAspects.register(NodeAspectKey(BraceNodeAspect.Id, PhpTokenTypes.chLPAREN)) { LParen }
  nodeAspects.register(NodeAspectKey(BraceNodeAspect.Id, PhpTokenTypes.chRPAREN)) { RParen }

  nodeAspects.register(NodeAspectKey(BraceNodeAspect.Id, PhpTokenTypes.chLBRACKET)) { LBracket }
  nodeAspects.register(NodeAspectKey(BraceNodeAspect.Id, PhpTokenTypes.chRBRACKET)) { RBracket }

  nodeAspects.register(NodeAspectKey(BraceNodeAspect.Id, PhpTokenTypes.ATTRIBUTE_START)) { AttributeLBracket }

  nodeAspects.register(NodeAspectKey(PresentableNodeAspect.Id, PhpElementTypes.FUNCTION), PhpPluginLoadClosure5x10)
  nodeAspects.register(NodeAspectKey(PresentableNodeAspect.Id, PhpElementTypes.CLASS_METHOD), PhpPluginLoadClosure5x11)
  nodeAspects.register(NodeAspectKey(PresentableNodeAspect.Id, PhpElementTypes.CLASS_FIELD), PhpPluginLoadClosure5x12)
  nodeAspects.register(NodeAspectKey(PresentableNodeAspect.Id, PhpElementTypes.CLASS), PhpPluginLoadClosure5x13)

  nodeAspects.register(NodeAspectKey(FoldableNodeAspect.Id, PhpElementTypes.CLASS), PhpPluginLoadClosure5x14)
  nodeAspects.register(NodeAspectKey(FoldableNodeAspect.Id, PhpElementTypes.GROUP_STATEMENT), PhpPluginLoadClosure5x15)
  /**
   * Non-lazy group statements get TopLevelGroupStatement, not the provider used for ordinary group
   * statements.
   */
  nodeAspects.register(NodeAspectKey(FoldableNodeAspect.Id, PhpElementTypes.NON_LAZY_GROUP_STATEMENT)) { TopLevelGroupStatement }


  /**
   * Methods, classes and if statements share one indent aspect, so any change to
   * PhpMethodIndentAspect affects all three node types.
   */
  nodeAspects.register(NodeAspectKey(NodeIndentAspect.Id, PhpElementTypes.CLASS_METHOD)) { PhpMethodIndentAspect }
  nodeAspects.register(NodeAspectKey(NodeIndentAspect.Id, PhpElementTypes.CLASS)) { PhpMethodIndentAspect }
  nodeAspects.register(NodeAspectKey(NodeIndentAspect.Id, PhpElementTypes.IF)) { PhpMethodIndentAspect }
})

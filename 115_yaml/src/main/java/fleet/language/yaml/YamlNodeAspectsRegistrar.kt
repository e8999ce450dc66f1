package fleet.language.yaml

import fleet.ast.CommentNodeAspect
import fleet.ast.WhitespaceNodeAspect
import fleet.frontend.lang.AspectsRegistrar
import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.FoldableNodeAspect
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.PresentableNodeAspect
import fleet.org.jetbrains.yaml.YAMLElementTypes
import fleet.org.jetbrains.yaml.YAMLTokenTypes

/**
 * Registers every YAML aspect, keyed by aspect id plus element or token type, so one type can hold
 * several aspects.
 */
internal object YamlNodeAspectsRegistrar : (AspectsRegistrar) -> Unit {
  override fun invoke(nodeAspects: AspectsRegistrar) {
    nodeAspects.register(NodeAspectKey(WhitespaceNodeAspect.Id, YAMLTokenTypes.WHITESPACE), whitespaceNodeAspect)
    nodeAspects.register(NodeAspectKey(CommentNodeAspect, YAMLTokenTypes.COMMENT), commentNodeAspect)
    // Each of the four bracket tokens gets its own brace aspect, one per side, for pairing.
    nodeAspects.register(NodeAspectKey(BraceNodeAspect.Id, YAMLTokenTypes.LBRACE), lbraceNodeAspect)
    nodeAspects.register(NodeAspectKey(BraceNodeAspect.Id, YAMLTokenTypes.RBRACE), rbraceNodeAspect)
    nodeAspects.register(NodeAspectKey(BraceNodeAspect.Id, YAMLTokenTypes.LBRACKET), lbracketNodeAspect)
    nodeAspects.register(NodeAspectKey(BraceNodeAspect.Id, YAMLTokenTypes.RBRACKET), rbracketNodeAspect)
    nodeAspects.register(NodeAspectKey(PresentableNodeAspect.Id, YAMLElementTypes.KEY_VALUE_PAIR), keyValuePairPresentableNodeAspect)
    nodeAspects.register(NodeAspectKey(PresentableNodeAspect.Id, YAMLElementTypes.SCALAR_PLAIN_VALUE), scalarPlainValuePresentableNodeAspect)
    nodeAspects.register(NodeAspectKey(FoldableNodeAspect.Id, YAMLElementTypes.HASH), hashFoldableNodeAspect)
    nodeAspects.register(NodeAspectKey(FoldableNodeAspect.Id, YAMLElementTypes.ARRAY), arrayFoldableNodeAspect)
    // KEY_VALUE_PAIR is registered twice, under presentable and foldable ids; the differing aspect
    // id keeps both entries distinct.
    nodeAspects.register(NodeAspectKey(FoldableNodeAspect.Id, YAMLElementTypes.KEY_VALUE_PAIR), keyValuePairFoldableNodeAspect)
    nodeAspects.register(NodeAspectKey(FoldableNodeAspect.Id, YAMLElementTypes.SEQUENCE), sequenceFoldableNodeAspect)
    nodeAspects.register(NodeAspectKey(FoldableNodeAspect.Id, YAMLElementTypes.DOCUMENT), documentFoldableNodeAspect)
  }
}

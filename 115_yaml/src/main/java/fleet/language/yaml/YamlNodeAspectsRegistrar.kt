/*
 * Registers the YAML node aspects with the editor frontend. Each call builds a key from an aspect
 * id and a YAML token or element type, and hands that key to a YamlPluginLoadClosure3x value. The
 * calls cover whitespace and comment tokens, the four bracket tokens, two presentable element
 * types and five foldable element types. That makes thirteen registrations, all made in one pass
 * when the object is invoked with a registrar.
 */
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

internal object YamlNodeAspectsRegistrar : (AspectsRegistrar) -> Unit {
  /**
   * A key is the pair of aspect and type, so one type can carry several aspects without its
   * registrations clashing.
   */
  override fun invoke(nodeAspects: AspectsRegistrar) {
    nodeAspects.register(NodeAspectKey(WhitespaceNodeAspect.Id, YAMLTokenTypes.WHITESPACE), YamlPluginLoadClosure3x1)
    nodeAspects.register(NodeAspectKey(CommentNodeAspect, YAMLTokenTypes.COMMENT), YamlPluginLoadClosure3x2)
    nodeAspects.register(NodeAspectKey(BraceNodeAspect.Id, YAMLTokenTypes.LBRACE), YamlPluginLoadClosure3x3)
    nodeAspects.register(NodeAspectKey(BraceNodeAspect.Id, YAMLTokenTypes.RBRACE), YamlPluginLoadClosure3x4)
    nodeAspects.register(NodeAspectKey(BraceNodeAspect.Id, YAMLTokenTypes.LBRACKET), YamlPluginLoadClosure3x5)
    nodeAspects.register(NodeAspectKey(BraceNodeAspect.Id, YAMLTokenTypes.RBRACKET), YamlPluginLoadClosure3x6)
    nodeAspects.register(NodeAspectKey(PresentableNodeAspect.Id, YAMLElementTypes.KEY_VALUE_PAIR), YamlPluginLoadClosure3x7)
    nodeAspects.register(NodeAspectKey(PresentableNodeAspect.Id, YAMLElementTypes.SCALAR_PLAIN_VALUE), YamlPluginLoadClosure3x8)
    nodeAspects.register(NodeAspectKey(FoldableNodeAspect.Id, YAMLElementTypes.HASH), YamlPluginLoadClosure3x9)
    nodeAspects.register(NodeAspectKey(FoldableNodeAspect.Id, YAMLElementTypes.ARRAY), YamlPluginLoadClosure3x10)
    // KEY_VALUE_PAIR is registered a second time here, as foldable, beside its presentable
    // registration above.
    nodeAspects.register(NodeAspectKey(FoldableNodeAspect.Id, YAMLElementTypes.KEY_VALUE_PAIR), YamlPluginLoadClosure3x11)
    nodeAspects.register(NodeAspectKey(FoldableNodeAspect.Id, YAMLElementTypes.SEQUENCE), YamlPluginLoadClosure3x12)
    nodeAspects.register(NodeAspectKey(FoldableNodeAspect.Id, YAMLElementTypes.DOCUMENT), YamlPluginLoadClosure3x13)
  }
}

/*
 * Produces one per-node styling function for indent guides. A node gets a guide key only when its
 * indent aspect has showGuide set, and the key becomes the declaration variant when a presentable
 * aspect sits on the node or its parent. Both aspect maps are built once per call and shared by
 * every node the function sees.
 */
package fleet.frontend.lang

import fleet.ast.AST
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.EditorEntity
import fleet.frontend.lang.aspects.IJNodeAspect
import java.util.function.Supplier
import elnovia.model.components.editor.TextAttributesKey
import elnovia.model.getEditorScheme

internal object ParserSyntaxProviderCreateASTComponentEntityClosure2x3x1 : (EditorEntity, Supplier<AST<*>>) -> List<((SyntaxNode) -> List<TextAttributesKey?>?)?> {
  override fun invoke(editorEntity: EditorEntity, syntax: Supplier<AST<*>>): List<((SyntaxNode) -> List<TextAttributesKey?>?)?> {
    val presentableNodeAspectMap = getAspectMap(PresentableNodeAspect.Id, PresentableNodeAspect::class)
    val indentAspectMap = getAspectMap(NodeIndentAspect.Id, NodeIndentAspect::class)
    return listOf { node ->
      val indentAspect = node.type as? NodeIndentAspect ?: indentAspectMap[node.type]
      val withIndentAspect = indentAspect?.let { IJNodeAspect(node, it) }

      if (withIndentAspect != null && withIndentAspect.aspect?.showGuide == true) {

        // A declaration aspect on the node itself or, failing that, on its parent
        val presentableAspect = node.type as? PresentableNodeAspect ?: presentableNodeAspectMap[node.type]
        val withPresentableAspect = presentableAspect?.let { IJNodeAspect(node, it) }
                                    ?: node.parent()?.let { parent ->
                                      (parent.type as? PresentableNodeAspect ?: presentableNodeAspectMap[parent.type])
                                        ?.let { IJNodeAspect(parent, it) }
                                    }
        (withPresentableAspect?.let { listOf(getEditorScheme().indentGuideDeclaration ?: getEditorScheme().indentGuide) }
         ?: listOf(getEditorScheme().indentGuide))
      } else null
    }
  }
}

/*
 * Adds indent-guide coloring to syntax highlighting. The single highlighter returned by
 * nodeHighlighter gives each node that asks for a guide one text-attributes key. It uses the
 * declaration variant when the node or its parent is presentable. Aspects are taken from the node
 * type itself first, then from aspect maps fetched once per nodeHighlighter call.
 */
package fleet.frontend.lang

import fleet.ast.AST
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.EditorEntity
import fleet.frontend.lang.aspects.IJNodeAspect

import java.util.function.Supplier

import elnovia.model.components.editor.TextAttributesKey
import elnovia.model.editorScheme

interface IndentGuideSyntaxAddition : SyntaxAdditionEntity {
    /**
     * NodeHighlightersCell sorts additions by descending priority, so this one's highlighters come
     * after any with a higher value.
     */
    override val priority: Int get() = 2

    override fun nodeHighlighter(
        editorEntity: EditorEntity,
        syntax: Supplier<AST<*>?>
    ): List<(SyntaxNode) -> List<TextAttributesKey>?> {
        val declarationAspects = getAspectMap(PresentableNodeAspect)
        val indentAspects = getAspectMap(NodeIndentAspect)
        return listOf { node: SyntaxNode ->
            run {
                // A type that implements the aspect itself wins over the map entry; with neither,
                // the node gets no guide.
                val nodeAspect = (node.type as? NodeIndentAspect ?: indentAspects[node.type])
                    ?.let { IJNodeAspect(node, it) }
                // A missing aspect or a false showGuide returns null, meaning this addition gives
                // the node no attributes.
                if (nodeAspect?.aspect?.showGuide == true) {
                    // the guide belongs to a declaration if the node or its parent is presentable
                    val ancestorNode = (node.type as? PresentableNodeAspect ?: declarationAspects[node.type])
                        ?.let { IJNodeAspect(node, it) }
                                      ?: node.parent()?.let { parent ->
                                          (parent.type as? PresentableNodeAspect ?: declarationAspects[parent.type])
                                              ?.let { IJNodeAspect(parent, it) }
                                      }
                    // With no presentable node or parent the plain guide key is used; a
                    // presentable one falls back to the plain key when the scheme has no
                    // declaration key.
                    val key = when (ancestorNode) {
                        null -> editorScheme.indentGuide
                        else -> editorScheme.indentGuideDeclaration ?: editorScheme.indentGuide
                    }
                    listOf(key)
                }
                else null
            }
        }
    }
}

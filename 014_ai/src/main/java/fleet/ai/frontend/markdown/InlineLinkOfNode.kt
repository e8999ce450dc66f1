package fleet.ai.frontend.markdown

import org.intellij.markdown.ast.ASTNode

/** The inline link [node] stands for in [content], as [ASTNode.inlineLink] reads it. */
fun inlineLink(node: ASTNode, content: String): InlineLinkInfo? = node.inlineLink(content)

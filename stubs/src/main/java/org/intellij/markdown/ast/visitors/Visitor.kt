// Stand-in for the markdown library's tree visitor.
package org.intellij.markdown.ast.visitors

import org.intellij.markdown.ast.ASTNode

interface Visitor {
  fun visitNode(node: ASTNode)
}

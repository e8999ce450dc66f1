package fleet.frontend.navigationBar

import androidx.compose.runtime.State
import fleet.ast.NodeWithAspect
import fleet.common.document.languageId
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.syntaxAtOffset
import fleet.frontend.lang.symbols.nodeToAspect
import fleet.frontend.ui.editor.EditorStatusBarData
import elnovia.ElnoviaContext

/**
 * The nearest named element (a class, a function, ...) around the editor's primary caret, which the bar shows after the
 * path; null without a caret, a syntax tree or an element of the file's structure there.
 */
internal class NavigationBarNavigationBarNamedParentAstNodeWithAspectClosure1x1(
  private val data: State<EditorStatusBarData>,
) : (ElnoviaContext) -> NodeWithAspect<PresentableNodeAspect>? {
  override fun invoke(cell: ElnoviaContext): NodeWithAspect<PresentableNodeAspect>? {
    val statusBarData = data.value
    val document = statusBarData.editor?.document ?: return null
    val offset = statusBarData.caret?.primaryCaret?.offset ?: return null
    val ast = document.syntaxAtOffset(offset)?.astAdjusted ?: return null
    val aspectOf = nodeToAspect(statusBarData.language ?: document.languageId, ast) ?: return null
    val leaf = ast.root().leafByOffset(offset) ?: return null
    return findNamedParent(leaf) { aspectOf(it) }
  }
}

/*
 * Indent rule for a Java multiline comment node. It gives every child line an empty indent and
 * never shows an indent guide.
 */
package fleet.language.java

import andel.text.Text
import fleet.api.FileAddress
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.lang.Indent
import fleet.frontend.lang.NodeIndentAspect

internal class JavaMultilineComment(val elementType: IElementType): NodeIndentAspect {
  /**
   * Starts false. Only this class can set it, and the shown code never does.
   */
  override var showGuide = false
    private set

  override fun indentForChild(parent: SyntaxNode, child: SyntaxNode?,
                              lineStart: Long, text: Text,
                              path: FileAddress?,
                              editorConfig: EditorConfigs): Indent {
    // The indent is the same empty value for any parent, child, line or editor settings.
    return Indent("")
  }
}

/*
 * Extends _CSharpLexer by clearing its stack on every reset and trying special-case handlers
 * before default lexing.
 */
package fleet.plugins.dotnet.frontend.features.psi

import fleet.com.intellij.psi.tree.IElementType

internal class __CSharpLexer : _CSharpLexer(null) {
  override fun reset(buffer: CharSequence?, start: Int, end: Int, initialState: Int) {
    super.reset(buffer, start, end, initialState)
    super.clearStack()
  }

  /**
   * The first handler that returns non-null wins, and super.advance runs only if all three return
   * null.
   */
  override fun advance(): IElementType? =
    tryHandleNumberSign()
      ?: tryHandleCommentAfterDirective()
        ?: tryHandleIdentifier()
          ?: super.advance()
}

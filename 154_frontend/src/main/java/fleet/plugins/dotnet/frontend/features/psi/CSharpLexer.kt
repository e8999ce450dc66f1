/*
 * Wraps __CSharpLexer in a FlexAdapter, and every start switches the lexer to a fixed state
 * regardless of initialState.
 */
package fleet.plugins.dotnet.frontend.features.psi

import fleet.com.intellij.lexer.FlexAdapter

class CSharpLexer : FlexAdapter(__CSharpLexer())  {
  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    super.start(buffer, startOffset, endOffset, initialState)
    flex.yybegin(12) // always begin lexing in state 12
  }
}

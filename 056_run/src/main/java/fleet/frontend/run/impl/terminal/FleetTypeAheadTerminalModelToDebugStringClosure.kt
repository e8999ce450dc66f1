/*
 * Renders a lexer chunk for debug output; anything other than a LexChunk throws
 * ClassCastException.
 */
package fleet.frontend.run.impl.terminal

import andel.lexer.LexChunk

internal object FleetTypeAheadTerminalModelToDebugStringClosure : (Any?) -> CharSequence {
  override fun invoke(chunk: Any?): CharSequence {
    return (chunk as LexChunk).toString()
  }
}

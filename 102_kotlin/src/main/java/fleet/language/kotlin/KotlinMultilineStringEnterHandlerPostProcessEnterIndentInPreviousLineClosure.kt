/*
 * Returns true for a space or a tab, the two characters treated as indentation.
 */
package fleet.language.kotlin

object KotlinMultilineStringEnterHandlerPostProcessEnterIndentInPreviousLineClosure : (Char) -> Boolean {
  override fun invoke(it: Char): Boolean {
    return it == 32.toChar() || it == 9.toChar();
  }
}

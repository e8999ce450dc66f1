/*
 * Returns true only for a space (char 32), not tabs.
 */
package fleet.language.kotlin

object KotlinMultilineStringEnterHandlerCompanionMultilineSettingsIndentLengthClosure : (Char) -> Boolean {
  override fun invoke(ch: Char): Boolean {
    return ch == 32.toChar();
  }
}

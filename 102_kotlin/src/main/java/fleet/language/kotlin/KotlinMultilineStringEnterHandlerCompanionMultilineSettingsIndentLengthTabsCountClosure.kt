/*
 * Returns true only for a tab character (char 9).
 */
package fleet.language.kotlin

object KotlinMultilineStringEnterHandlerCompanionMultilineSettingsIndentLengthTabsCountClosure : (Char) -> Boolean {
  override fun invoke(ch: Char): Boolean {
    return ch == 9.toChar();
  }
}

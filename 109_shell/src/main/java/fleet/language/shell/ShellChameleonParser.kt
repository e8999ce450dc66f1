/*
 * Parses shell source by passing each builder to a single ShPsiParser instance that this object
 * creates once and reuses.
 */
package fleet.language.shell

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.sh.ShPsiParser
import fleet.lang.intellij.common.PsiParser

class ShellChameleonParser : PsiParser {

  private val parser = ShPsiParser()

  override fun parse(builder: PsiBuilder) {
    parser.parse(builder)
  }
}

/*
 * Each call builds a new BaseBraceBlock from the curly-brace token pair, with its boolean flag set
 * to true.
 */
package fleet.plugins.amper.frontend

import fleet.com.intellij.amper.lang.AmperElementTypes
import fleet.frontend.lang.BaseBraceBlock

internal object AmperLangRegisterAmperLangExtensionsClosure4x7 : () -> BaseBraceBlock {
  override fun invoke(): BaseBraceBlock {
    return BaseBraceBlock(AmperElementTypes.L_CURLY, AmperElementTypes.R_CURLY, true)
  }
}

package fleet.plugins.amper.frontend

import fleet.com.intellij.amper.lang.AmperElementTypes

/** The closing curly brace of Amper, paired with [LBrace]. */
internal object RBrace : AmperBraceAspect(AmperElementTypes.R_CURLY, AmperElementTypes.L_CURLY, true)

package fleet.plugins.amper.frontend

import fleet.com.intellij.amper.lang.AmperElementTypes

/** The opening curly brace of Amper, paired with [RBrace]. */
internal object LBrace : AmperBraceAspect(AmperElementTypes.L_CURLY, AmperElementTypes.R_CURLY, false)

package fleet.plugins.amper.frontend

import fleet.com.intellij.amper.lang.AmperElementTypes

/** The opening square bracket of Amper, paired with [RBracket]. */
internal object LBracket : AmperBraceAspect(AmperElementTypes.L_BRACKET, AmperElementTypes.R_BRACKET, false)

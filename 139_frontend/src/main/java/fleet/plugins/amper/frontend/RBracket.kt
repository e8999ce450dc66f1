package fleet.plugins.amper.frontend

import fleet.com.intellij.amper.lang.AmperElementTypes

/** The closing square bracket of Amper, paired with [LBracket]. */
internal object RBracket : AmperBraceAspect(AmperElementTypes.R_BRACKET, AmperElementTypes.L_BRACKET, true)

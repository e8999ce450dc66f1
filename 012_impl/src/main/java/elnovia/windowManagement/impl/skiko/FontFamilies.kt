package elnovia.windowManagement.impl.skiko

import org.jetbrains.skia.FontMgr

/** The names of the font families a font manager knows. */
internal fun getAvailableFontFamilies(fontMgr: FontMgr): Set<String> =
  (0 until fontMgr.familiesCount).mapTo(LinkedHashSet()) { fontMgr.getFamilyName(it) }

/*
 * Returns the union of family names from the asset font manager and Skia's default FontMgr, so a
 * name found in both appears once.
 */
package elnovia.windowManagement.impl.skiko

import org.jetbrains.skia.FontMgr

object AvailableFontFamilies : () -> Set<String> {
  override fun invoke(): Set<String> =
    getAvailableFontFamilies(AwtSkikoWindowManager.assetFontManager) + getAvailableFontFamilies(FontMgr.default)
}

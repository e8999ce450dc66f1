/*
 * Builds the text-layout font collection inside a tracing span. It uses Skia's default font
 * manager for system fonts and the window manager's asset font manager for registered asset fonts.
 */
package elnovia.windowManagement.impl.skiko

import fleet.tracing.span
import org.jetbrains.skia.FontMgr
import org.jetbrains.skia.paragraph.FontCollection

internal object AwtSkikoWindowManagerFontCollectionClosure2 : () -> FontCollection {
  override fun invoke(): FontCollection = span("fontCollection") {
    FontCollection().setDefaultFontManager(FontMgr.default).setAssetFontManager(AwtSkikoWindowManager.assetFontManager)
  }
}

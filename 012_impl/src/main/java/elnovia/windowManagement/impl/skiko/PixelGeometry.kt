package elnovia.windowManagement.impl.skiko

import java.awt.RenderingHints
import java.awt.Toolkit

import org.jetbrains.skia.PixelGeometry

/**
 * The subpixel order that text is drawn for, read from the desktop's font hints; UNKNOWN when the
 * desktop gives none or asks for no LCD antialiasing.
 */
internal fun pixelGeometry(): PixelGeometry {
  val hints = Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints") as? Map<*, *>
  return when (hints?.get(RenderingHints.KEY_TEXT_ANTIALIASING)) {
    RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB -> PixelGeometry.RGB_H
    RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HBGR -> PixelGeometry.BGR_H
    RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_VRGB -> PixelGeometry.RGB_V
    RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_VBGR -> PixelGeometry.BGR_V
    else -> PixelGeometry.UNKNOWN
  }
}

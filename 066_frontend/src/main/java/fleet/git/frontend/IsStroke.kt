package fleet.git.frontend

import org.jetbrains.skia.Paint
import org.jetbrains.skia.PaintMode

/** Whether the paint outlines shapes (stroke) rather than filling them. */
internal var Paint.isStroke: Boolean
  get() = mode == PaintMode.STROKE
  set(value) {
    mode = if (value) PaintMode.STROKE else PaintMode.FILL
  }

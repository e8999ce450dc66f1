/*
 * Holds a single Skia paragraph reference that may be null.
 */
package elnovia.ui.components.editor

import org.jetbrains.skia.paragraph.Paragraph

private class RenderLabelData(val paragraph: Paragraph?)

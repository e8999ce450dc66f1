/*
 * Describes per-editor stripes that cover line ranges with a theme color; the companion gathers
 * them from registered entities.
 */
package fleet.frontend.ui.editor

import androidx.compose.ui.graphics.Color

import fleet.common.document.EditorEntity

import elnovia.model.ThemeKey

interface EditorStripeDiff {

  fun forEditor(editorEntity: EditorEntity): List<Stripe>?

  companion object : EditorStripeDiff {
    // Stops at the first entity whose diff returns non-null.
    override fun forEditor(editorEntity: EditorEntity): List<Stripe>? = EditorStripeDiffEntity.all().firstNotNullOfOrNull { it.diff.forEditor(editorEntity) }
  }
  
  data class Stripe(val fromLine: Long, val lineCount: Long, val color: ThemeKey<Color>)
}

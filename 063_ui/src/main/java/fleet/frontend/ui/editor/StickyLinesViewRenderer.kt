package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.LegacyEntity
import elnovia.ElnoviaContext

/**
 * Renders sticky lines from StickyLinesParams, as a LegacyEntity. The entity type itself draws nothing (its
 * generated implementation, StickyLinesViewRendererGeneratedImpl, keeps this body); the renderer entities that draw
 * the lines override [render].
 */
interface StickyLinesViewRenderer : LegacyEntity {
  @Composable
  fun  ElnoviaContext.render(p: StickyLinesParams) {}
}

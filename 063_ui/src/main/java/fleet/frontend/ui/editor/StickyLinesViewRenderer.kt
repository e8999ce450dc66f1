package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.LegacyEntity
import elnovia.ElnoviaContext

/**
 * Renders sticky lines from StickyLinesParams, as a LegacyEntity.
 */
interface StickyLinesViewRenderer : LegacyEntity {
  @Composable
  fun  ElnoviaContext.render(p: StickyLinesParams)
}

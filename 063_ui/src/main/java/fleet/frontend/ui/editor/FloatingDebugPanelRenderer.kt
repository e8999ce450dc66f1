/*
 * Legacy database entity for a floating debug panel whose default render draws nothing.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.LegacyEntity

import elnovia.ElnoviaContext

interface FloatingDebugPanelRenderer : LegacyEntity {
  @Composable
  fun ElnoviaContext.render() {}
}

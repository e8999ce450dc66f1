package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext

/**
 * Header popups draw themselves in the caller's ElnoviaContext; the composable receiver means render
 * runs only inside composition.
 */
interface WindowHeaderPopup {
  @Composable
  fun ElnoviaContext.render()
}

package fleet.mercury.frontend.logcat

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope

import fleet.compose.theme.components.UiText

import elnovia.ElnoviaContext

internal object LogcatViewEmptyLogcatViewClosure : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(box: BoxScope) {
    // Same cast rule as the menus: the box scope must be a ElnoviaContext.
    with(box as ElnoviaContext) {
      UiText("Waiting for Logcat to connect")
    }
  }
}

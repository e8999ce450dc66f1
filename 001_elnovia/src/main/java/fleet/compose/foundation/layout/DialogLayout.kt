/*
 * Lays out a dialog over its whole window. The focus policy picks a focus modifier for a full-size
 * Box, inside which a backdrop Spacer sits under the content. The backdrop dismisses on presses
 * outside the content and, for modal dialogs, blocks the mouse below the custom title bar. The
 * second overload only reorders parameters and defaults the modifier.
 */
@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)

package fleet.compose.foundation.layout

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.input.pointer.changedToDownIgnoreConsumed

import fleet.compose.foundation.autoFocus
import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.LocalScale

import elnovia.ElnoviaContext
import elnovia.ui.components.mouseBlocker
import elnovia.ui.core.focusLayerRoot
import elnovia.ui.core.windowPropertySubscription
import elnovia.ui.core.toDp
import elnovia.windowManagement.api.PropertyPresence
import elnovia.windowManagement.extensions.WindowPropertyKeys

@Composable
fun ElnoviaContext.DialogLayout(
  modifier: Modifier,
  properties: ElnoviaDialogProperties,
  onDismissCallback: () -> Unit,
  content: @Composable BoxScope.() -> Unit
) {
  val focusPolicy = properties.focusPolicy

  // Both focused policies take focus automatically, but focusLayerRoot gets true only for MODAL.
  // The caller's modifier is applied after the focus modifiers here, whereas the non-focusable
  // branch applies it before nonFocusable.
  val focusModifier = when (focusPolicy) {
    DialogFocusPolicy.MODAL, DialogFocusPolicy.NON_MODAL_ALWAYS_FOCUSED -> {
      Modifier
        .autoFocus()
        .focusLayerRoot(focusPolicy == DialogFocusPolicy.MODAL)
        .then(modifier)
    }

    DialogFocusPolicy.NON_FOCUSABLE -> {
      modifier.nonFocusable()
    }
  }

  // This is null when there is no subscription value, so the modal branch below falls back to
  // blocking the whole area.
  val titleBarHeightProperty = windowPropertySubscription(WindowPropertyKeys.customTitleBarHeight)?.value

  // The dialog covers the whole area it is shown in (the window), so that its backdrop takes the clicks outside it and
  // its content (given the area's size as its minimum) places itself in it, as topDialog does at the top centre.
  Box(
    modifier = focusModifier.fillMaxSize(),
    propagateMinConstraints = true,
    content = {
      // Backdrop that handles outside clicks and, for modal dialogs, blocks the mouse below the title bar.
      Spacer(
        modifier = Modifier.matchParentSize().then(
          if (properties.dismissOnClickOutside) {
            // Listening in the Initial pass, with a check that ignores consumption, lets any new
            // press that reaches the backdrop dismiss the dialog, even if another handler already
            // consumed it.
            Modifier.onPointerEvent(PointerEventType.Press, PointerEventPass.Initial) { event ->
              if (event.changes.any { it.changedToDownIgnoreConsumed() }) {
                onDismissCallback.invoke()
              }
            }
          } else {
            Modifier
          }
        ).then(
          if (focusPolicy == DialogFocusPolicy.MODAL) {
            // The height arrives as a Float in pixels and is scaled to dp with LocalScale. Padding
            // by it leaves a top strip of that height outside the mouse-blocked area.
            if (titleBarHeightProperty is PropertyPresence.Present<*>) {
              val titleBarHeight = titleBarHeightProperty as PropertyPresence.Present<Float>
              Modifier.padding(top = titleBarHeight.value.toDp(LocalScale.current)).mouseBlocker()
            } else {
              Modifier.mouseBlocker()
            }
          } else {
            Modifier
          }
        )
      )
      content()
    }
  )
}

@Composable
fun ElnoviaContext.DialogLayout(
  properties: ElnoviaDialogProperties,
  modifier: Modifier = Modifier,
  onDismiss: () -> Unit,
  content: @Composable BoxScope.() -> Unit
) {
  // This delegates to the full overload, passing onDismiss as onDismissCallback.
  DialogLayout(modifier, properties, onDismiss, content)
}

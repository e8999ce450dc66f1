/*
 * Places four composable slots in one multi-content Layout: the main part, the footer, the
 * applying-fix overlay and its text. Measuring and placing are handed to a policy built from the
 * context, the width cell and both confirmation flags.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Dp
import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * The two confirmation flags are plain Booleans captured when the object is built. A changed flag
 * therefore takes effect only through a new instance.
 */
internal class AltEnterPopupRenderQuickFixPopupClosure1x1x2(
  private val mainPartBuilder: @Composable ElnoviaContext.() -> Unit,
  private val footerBuilder: @Composable ElnoviaContext.() -> Unit,
  private val applyingFixBuilder: @Composable ElnoviaContext.() -> Unit,
  private val applyingFixTextBuilder: @Composable ElnoviaContext.() -> Unit,
  private val widthState: StateCell<Dp>,
  private val fixConfirmedFirstStep: Boolean,
  private val fixConfirmedSecondStep: Boolean,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // The measure policy gets one measurable group per slot, in the order of this list. Reordering
    // the list would give the policy the wrong group for each slot.
    context.Layout(
      contents = listOf(mainPartBuilder, footerBuilder, applyingFixBuilder, applyingFixTextBuilder),
      measurePolicy = AltEnterPopupSamAndroidxComposeUiLayoutMultiContentMeasurePolicyClosure0(
        AltEnterPopupRenderQuickFixPopupClosure1x1x2x1(context, widthState, fixConfirmedFirstStep, fixConfirmedSecondStep)
      )
    )
  }
}

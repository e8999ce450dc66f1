package fleet.frontend.debug

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Icon
import fleet.frontend.icons.IconKeys

import elnovia.ElnoviaContext

/**
 * Draws only the exception breakpoint icon; the receiver is the ElnoviaContext the caller passes in
 * as withTooltip.
 */
internal object BreakpointsViewRenderExceptionBreakpointIconClosure : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(withTooltip: ElnoviaContext) {
        withTooltip.Icon(IconKeys.Breakpoints.exceptionBreakpoint)
    }
}

package fleet.frontend.debug

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import elnovia.memo

/** Whether some debug backend is there to take a new exception breakpoint. */
@Composable
internal fun ColumnScope.canCreateAnExceptionBreakpoint(): Boolean =
  memo(BreakpointsViewCanCreateAnExceptionBreakpointClosure).isNotEmpty()

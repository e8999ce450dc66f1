/*
 * Renders the breakpoint list into a column in two sections. Non-exception breakpoints are grouped
 * by type and sorted so line breakpoints come first. Each group gets a header and a tree, or a
 * single "No Breakpoints" header is shown when there are none. Exception breakpoints follow under
 * one shared header, with one tree per type, and that header gets an add handler only when the
 * column can create an exception breakpoint.
 */
package fleet.frontend.debug

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import fleet.common.debug.DebugBreakpointEntity
import fleet.kernel.plugins.PluginScope
import fleet.protocol.debug.ExceptionBreakpoint
import fleet.protocol.debug.LINE_BREAKPOINT_TYPE
import kotlin.comparisons.compareValues
import elnovia.ui.events.HandlerScope

internal class BreakpointsViewBreakpointsViewClosure1x1(
  private val allBreakpointsEntities: List<DebugBreakpointEntity>,
  private val view: BreakpointsTabEntity,
  private val defaultFocusRequester: FocusRequester,
  private val pluginScope: PluginScope
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {

    val nonExceptionBreakpoints =
      allBreakpointsEntities.filter { it.debugBreakpoint.unwrap() !is ExceptionBreakpoint }

    // The !! requires every non-exception breakpoint to have a type and throws otherwise.
    val breakpointsByTypeMap = nonExceptionBreakpoints.groupByTo(
      destination = mutableMapOf(),
      keySelector = { it.debugBreakpoint.breakpointType!! }
    )

    // Line breakpoints come first, the other types are ordered by id
    val breakpointsByType = breakpointsByTypeMap
      .toSortedMap { a, b ->
        when {
          a == b -> {
            0
          }
          a == LINE_BREAKPOINT_TYPE -> {
            -1
          }
          b == LINE_BREAKPOINT_TYPE -> {
            1
          }
          else -> {
            // For example, types with ids 2 and 1 beside the line type sort as line type, id 1, id
            // 2.
            compareValues(a?.id, b?.id)
          }
        }
      }

    // An empty map still draws a header, with an empty list, so the section is never blank.
    if (breakpointsByType.isEmpty()) {
      column.BreakpointGroupHeader("No Breakpoints", emptyList())
    }
    else {
      breakpointsByType.forEach { (breakpointType, breakpoints) ->
        val renderer = breakpointType.renderer!!
        val typeName = renderer.groupTitle
        column.BreakpointGroupHeader(typeName, breakpoints)
        column.BreakpointTree(typeName, breakpoints, view, Modifier.focusRequester(defaultFocusRequester))
      }
    }

    // Unlike the first section, there is no !! here, so exception breakpoints without a type are
    // grouped under a null key.
    val exceptionBreakpointsByTypeMap = allBreakpointsEntities.mapNotNull {
      if (it.debugBreakpoint.unwrap() is ExceptionBreakpoint) {
        it to it.debugBreakpoint.breakpointType
      }
      else {
        null
      }
    }.groupByTo(
      destination = mutableMapOf(),
      keySelector = { it.second },
      valueTransform = { it.first }
    )

    // The exception section is dropped only when there is nothing to show and nothing can be
    // added.
    if (exceptionBreakpointsByTypeMap.isEmpty() && !column.canCreateAnExceptionBreakpoint()) {
      return
    }

    val groupTitle = "Exception Breakpoints"
    val addBreakpointHandler: ((HandlerScope) -> Unit)? = if (column.canCreateAnExceptionBreakpoint()) {
      { scope -> scope.addExceptionBreakpoint(pluginScope) }
    } else null

    // The single header receives the flattened breakpoints of all exception types.
    column.BreakpointGroupHeader(groupTitle, exceptionBreakpointsByTypeMap.values.flatten(), addBreakpointHandler)
    exceptionBreakpointsByTypeMap.values.forEach { breakpoints ->
      column.BreakpointTree(
        groupTitle,
        breakpoints,
        view,
        Modifier.focusRequester(defaultFocusRequester),
        true
      )
    }
  }
}

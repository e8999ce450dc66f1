// Stand-in for the view-context forms of Column, Row, Box and Spacer that the IDE maker's Compose fork adds; they call the served layouts.
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.ui.ElnoviaModifier
import elnovia.ui.core.DebugLocation
import fleet.compose.foundation.FocusDataModifier
import fleet.compose.foundation.focusData
import fleet.compose.foundation.withFocusBindingTargetOf

/*
 * The layouts called on a view context: each lays out like the plain layout of its name, and its
 * content runs in a scope that is both the layout's scope and the view context.
 */

class ElnoviaColumnScope(context: ElnoviaContext, scope: ColumnScope) : ElnoviaContext by context, ColumnScope by scope

class ElnoviaRowScope(context: ElnoviaContext, scope: RowScope) : ElnoviaContext by context, RowScope by scope

class ElnoviaBoxScope(context: ElnoviaContext, scope: BoxScope) : ElnoviaContext by context, BoxScope by scope

/**
 * The focus data that [modifier] carries, put into the focus hierarchy of the view context: the served layouts apply
 * only their own modifier elements, so the data would not reach the focus nodes inside otherwise. The content goes
 * inside the focus target of the modifier's focus binding, if it has one.
 */
@Composable
private fun ElnoviaContext.focusDataOf(modifier: Modifier) {
  val blocks = modifier.foldIn(emptyList<FocusDataModifier>()) { found, element -> if (element is FocusDataModifier) found + element else found }
  for (data in blocks) focusData(data.block)
}

/**
 * [content] inside the wrappers of the view-context modifiers of [modifier] (popups, menus, tooltips), outermost
 * first, as withModifier puts them; the focus data goes into the focus hierarchy instead (see [focusDataOf]).
 */
@Composable
private fun ElnoviaContext.withElnoviaModifiersOf(modifier: Modifier, content: @Composable ElnoviaContext.() -> Unit) {
  val wrapped = modifier.foldOut(content) { element, inner ->
    if (element is ElnoviaModifier && element !is FocusDataModifier) element.wrap(inner, DebugLocation(content)) else inner
  }
  wrapped()
}

/**
 * Whether [modifier] has view-context modifiers that put the content in a box of their own (the menu and tooltip
 * modifiers): the content then goes into a layout of the same kind inside them, so that it keeps its arrangement.
 */
private fun wrapsContent(modifier: Modifier): Boolean =
  modifier.any { it is ElnoviaModifier && it.javaClass.name.startsWith("fleet.compose.theme.components.modifiers.") }

@Composable
fun ElnoviaContext.Spacer(modifier: Modifier) {
  androidx.compose.foundation.layout.Spacer(modifier)
}

@Composable
fun ElnoviaContext.Column(
  modifier: Modifier = Modifier,
  verticalArrangement: Arrangement.Vertical = Arrangement.Top,
  horizontalAlignment: Alignment.Horizontal = Alignment.Start,
  content: @Composable ColumnScope.() -> Unit,
) {
  val context = this
  androidx.compose.foundation.layout.Column(modifier, verticalArrangement, horizontalAlignment) { androidx.compose.runtime.remember(context, this) { ElnoviaColumnScope(context, this) }.run { val scope = this; focusDataOf(modifier); withFocusBindingTargetOf(modifier) { withElnoviaModifiersOf(modifier) { if (wrapsContent(modifier)) androidx.compose.foundation.layout.Column(Modifier, verticalArrangement, horizontalAlignment) { scope.content() } else scope.content() } } } }
}

@Composable
fun ElnoviaContext.Row(
  modifier: Modifier = Modifier,
  horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
  verticalAlignment: Alignment.Vertical = Alignment.Top,
  content: @Composable RowScope.() -> Unit,
) {
  val context = this
  androidx.compose.foundation.layout.Row(modifier, horizontalArrangement, verticalAlignment) { androidx.compose.runtime.remember(context, this) { ElnoviaRowScope(context, this) }.run { val scope = this; focusDataOf(modifier); withFocusBindingTargetOf(modifier) { withElnoviaModifiersOf(modifier) { if (wrapsContent(modifier)) androidx.compose.foundation.layout.Row(Modifier, horizontalArrangement, verticalAlignment) { scope.content() } else scope.content() } } } }
}

@Composable
fun ElnoviaContext.Box(
  modifier: Modifier = Modifier,
  contentAlignment: Alignment = Alignment.TopStart,
  propagateMinConstraints: Boolean = false,
  content: @Composable BoxScope.() -> Unit = {},
) {
  val context = this
  androidx.compose.foundation.layout.Box(modifier, contentAlignment, propagateMinConstraints) { androidx.compose.runtime.remember(context, this) { ElnoviaBoxScope(context, this) }.run { val scope = this; focusDataOf(modifier); withFocusBindingTargetOf(modifier) { withElnoviaModifiersOf(modifier) { scope.content() } } } }
}

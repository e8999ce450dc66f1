/*
 * Builds the welcome screen's detail pane from small layout pieces: a full-width column with even
 * vertical gaps, a 28dp title bar in a single-slot and a two-slot form, and a list with a pinned
 * header. The detail column and the list wrap their body in boundary, while both title forms lay
 * out directly in the caller's scope.
 */
package fleet.supervisor.api.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.listView
import elnovia.ui.core.boundary

/**
 * Gap between neighbouring children of WelcomeScreenDetailView; spacedBy adds no space before the
 * first child or after the last.
 */
val WelcomeScreenDetailSpacing = 24.dp

@Composable
fun ElnoviaContext.WelcomeScreenDetailView(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
  boundary {
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(WelcomeScreenDetailSpacing), content = content)
  }
}

@Composable
fun ElnoviaContext.WelcomeScreenDetailTitle(modifier: Modifier = Modifier, content: @Composable BoxScope.() -> Unit) {
  // The height is fixed at 28dp, and wrapContentHeight then centres shorter content vertically
  // inside it; propagateMinConstraints passes the incoming minimum constraints on to the content.
  Box(modifier.height(28.dp).wrapContentHeight(Alignment.CenterVertically), Alignment.CenterStart, propagateMinConstraints = true, content = content)
}

@Composable
fun ElnoviaContext.WelcomeScreenDetailTitle(
  modifier: Modifier = Modifier,
  leadingContent: (@Composable BoxScope.() -> Unit)? = null,
  details: (@Composable BoxScope.() -> Unit)? = null,
) {
  // Same 28dp bar as the single-slot title; the 8dp gap appears only when both slots are given,
  // and with neither the row is still 28dp tall but empty.
  Row(modifier.height(28.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
    if (leadingContent != null) {
      Box(Modifier.wrapContentHeight(Alignment.CenterVertically), Alignment.CenterStart, content = leadingContent)
    }
    if (details != null) {
      Box(Modifier.wrapContentHeight(Alignment.CenterVertically), Alignment.CenterStart, content = details)
    }
  }
}

@Composable
fun <T : Any> ElnoviaContext.WelcomeScreenListContent(
  listModel: ListModel<T>,
  modifier: Modifier = Modifier,
  headerContent: @Composable ElnoviaContext.() -> Unit,
) {
  boundary {
    // The header slot is forwarded with this as its ElnoviaContext receiver, and stickyHeader
    // keeps it pinned while the list scrolls.
    listView(listModel, modifier, headerContent = { headerContent(this) }, stickyHeader = true)
  }
}

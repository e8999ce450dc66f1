/*
 * Builds the Compose screen for choosing a workspace template from a Space account, then creating
 * the workspace or cancelling. CreateWorkspaceView reads every TemplateEntity and branches on
 * account.templatesLoaded. A loaded but empty set shows a web link and stops. An unloaded set
 * shows a loading message. Otherwise TemplatesList renders a clickable list. One StateCell holds
 * the chosen template and is shared by the list's click handler, each row's highlight and the
 * Create button's enabled flag. CheckView draws a small round radio-style indicator.
 */
package fleet.plugins.space.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.TextBold
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buttonStyle
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.components.primaryButtonStyle
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.kernel.plugins.PluginScope
import fleet.plugins.space.SpaceAccount
import fleet.plugins.space.TemplateEntity
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.read
import elnovia.state
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.components.list.userData
import elnovia.ui.loop.LocalWindowManager

@Composable
fun ColumnScope.CreateWorkspaceView(
  pluginScope: PluginScope,
  account: SpaceAccount,
  createWorkspaceState: StateCell<Boolean>
) {
  val windowManager = LocalWindowManager.current
  val templates: Set<TemplateEntity> = TemplateEntity.Companion.all()
  // The selection starts as null, so Create stays disabled until a row is clicked.
  val selected = state<TemplateEntity?> { null }
  if (account.templatesLoaded && templates.isEmpty()) {
    Column {
      UiText("No Workspace templates available. Create new one or request access")
      Spacer(modifier = Modifier.size(8.dp))
      Button(
        text = "Open CodeCanvas in Web",
        style = primaryButtonStyle(),
        onClick = {
          openCodeCanvasInWeb(windowManager,account)
        }
      )
    }
    // This early return skips the Cancel/Create row, so with no templates the only action offered
    // is the web button.
    return
  } else if (!account.templatesLoaded) {
    // The button row below is still drawn while loading, but Create stays disabled because no row
    // exists to select.
    loading("Loading Workspace templates")
  } else {
    TemplatesList(templates, selected)
  }
  Spacer(modifier = Modifier.size(8.dp))
  Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
    Button(modifier = Modifier, text = "Cancel", style = buttonStyle(), onClick = { cancelCreateWorkspace(createWorkspaceState) })
    Spacer(modifier = Modifier.size(16.dp))
    // createWorkspace returns a function, and the click handler invokes it at once through the
    // trailing ().
    Button(
      modifier = Modifier,
      text = "Create",
      style = primaryButtonStyle(),
      enabled = read(selected) != null,
      onClick = {
        createWorkspace(
          pluginScope,
          createWorkspaceState,
          selected
        )()
      }
    )
  }
}

@Composable
private fun ColumnScope.TemplatesList(
  templates: Set<TemplateEntity>,
  selected: StateCell<TemplateEntity?>
) {
  // Each ListItem is keyed by template id and carries the template as its value, which onClick
  // reads back through userData to store in selected.
  val model = listModel(templates.map { template ->
    ListItem(template.id, value = template) { opts ->
      TemplateListView(opts, selected, template)
    }
  }, onClick = { _, item -> selected.value = item.userData })
  listView(model, Modifier.height(200.dp))
}

@Composable
fun ElnoviaContext.TemplateListView(
  opts: ListItemOpts,
  selected: StateCell<TemplateEntity?>,
  template: TemplateEntity
) {
  val entity = read(selected)
  // The highlight compares ids rather than object identity, and opts.copy replaces the list's own
  // selection flag with that comparison.
  val colors = itemCellColors(opts.copy(isSelected = entity?.id == template.id))
  val shape = RoundedCornerShape(4.dp)
  Box(
    modifier = Modifier.padding(0.dp, 4.dp, 0.dp, 0.dp)
      .background(color = colors.fill, shape = shape)
      .border(
        width = Thickness.thin,
        color = theme[ThemeKeys.border].applyAlpha(0.5f),
        shape = shape
      )
  ) {
    Column(modifier = Modifier.padding(8.dp)) {
      // Shows the template name when projectPath is null.
      TextBold(text = template.projectPath ?: template.name,
      )
    }
  }
}

@Composable
internal fun ElnoviaContext.CheckView(selected: Boolean) {
  val width = 14.dp
  val height = 14.dp
  // A 9dp radius is more than half of the 14dp side, so the corners are clamped and the shape
  // draws as a circle.
  val shape = RoundedCornerShape(9.dp)
  // Outer ring, then an inner gap in the primary background; the dot is drawn inside when selected
  val check = Modifier.size(width, height)
    .clip(shape)
    .background(color = theme[ThemeKeys.checkboxOffBackgroundHovered])
    .padding(2.dp, 2.dp)
    .clip(shape)
    .background(color = theme[ThemeKeys.backgroundPrimary])
    .padding(2.dp, 2.dp)
  // Two 2dp paddings on each side leave a 6dp area inside the 14dp box, so the selected fill
  // appears as a 6dp dot within the ring and gap.
  if (selected) {
    Spacer(
      modifier = check
        .clip(shape)
        .background(color = theme[ThemeKeys.checkboxOnBackgroundDefault])
        .size(width, height)
    )
  } else {
    // When not selected, only the outer ring and the inner gap in the background colour are drawn.
    Spacer(modifier = check.size(width, height))
  }
}

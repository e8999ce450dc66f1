/*
 * Renders the row for a workspace root in the file tree. It wraps the row content in a
 * TreeItemDecoration that uses the default tree start and end padding, a fixed height, and a
 * position callback that records layout coordinates into coordinatesState. The content shows the
 * root's name, highlighted through the item's matcher and dimmed when the root is inaccessible or
 * missing. An accessible, existing root may get a status tail, while a disconnected or missing
 * root gets an italic label and a "Remove" link. Every composable call is bracketed by a
 * Runtime.enterScope/exitScope pair on the same context, so these pairs must stay balanced when
 * code is added or moved.
 */
package fleet.frontend.filetree

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.api.getName
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.ghostButtonStyle
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.ui.layout.window.localWindowEntity
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemEndPadding
import elnovia.ui.components.tree.defaultTreeItemStartPadding
import elnovia.ui.text.Link

internal class WorkspaceRootTreeItemRenderClosure2(
  private val treePath: TreePath,
  private val treeItemOpts: TreeItemOpts,
  private val workspaceRootHeight: Dp,
  private val owner: WorkspaceRootTreeItem,
  private val exists: Boolean,
  private val workspaceRootItem: WorkspaceRootTreeItem,
  private val coordinatesState: MutableState<LayoutCoordinates?>,
) : @Composable (ElnoviaContext) -> Unit {
  /**
   * The scope opened here is closed only after the whole decoration call, so everything drawn for
   * the row sits inside it.
   */
  @Composable override operator fun invoke(context: ElnoviaContext) {
    elnovia.`impl`.Runtime.enterScope(context, 187)
    // The trailing lambda receives the item's path, options and cell colors; inside it, this is
    // cast to ElnoviaContext before each call.
    context.TreeItemDecoration(
      treePath,
      treeItemOpts,
      WorkspaceRootTreeItemRenderClosure2x1,
      modifier = Modifier
        .padding(
          start = run {
            // Each padding value is looked up inside its own scope and returned out of run. Top
            // and bottom stay zero, so the height modifier alone sets the row's vertical size.
            elnovia.`impl`.Runtime.enterScope(context, 172)
            val startPadding = context.defaultTreeItemStartPadding()
            elnovia.`impl`.Runtime.exitScope(context)
            startPadding
          },
          top = 0.dp,
          end = run {
            elnovia.`impl`.Runtime.enterScope(context, 173)
            val endPadding = context.defaultTreeItemEndPadding()
            elnovia.`impl`.Runtime.exitScope(context)
            endPadding
          },
          bottom = 0.dp,
        )
        .height(workspaceRootHeight)
        .onGloballyPositioned(WorkspaceRootTreeItemRenderClosure2x2(coordinatesState)),
    ) { _: TreePath, itemOpts: TreeItemOpts, colors: ItemCellColors ->
          if (!itemOpts.isToggleable) {
            // When the item cannot be toggled, an 8dp spacer as tall as the row is placed at the
            // start of the content.
            elnovia.`impl`.Runtime.enterScope(this as ElnoviaContext, 174)
            (this as ElnoviaContext).Spacer(
                Modifier.size(8.dp, workspaceRootHeight),
              )
            elnovia.`impl`.Runtime.exitScope(this as ElnoviaContext)
          }
          // The primary text color is used only when the root is both accessible and exists; for
          // example, an accessible but missing root gets secondaryText.
          val textColor = if ((owner.accessible && exists)) {
            colors.text
          } else {
            colors.secondaryText
          }
          elnovia.`impl`.Runtime.enterScope(this as ElnoviaContext, 176)
          (this as ElnoviaContext).UiText(
              run {
                elnovia.`impl`.Runtime.enterScope(this as ElnoviaContext, 175)
                // The name comes from the root's file address and is styled through the item's
                // matcher, using the same semibold style and chosen color that are passed to
                // UiText.
                val rootName = (this as ElnoviaContext).buildStringWithMatcher(
                  owner.fileAddress.getName(),
                  itemOpts.matcher,
                  TextStyleKeys.defaultSemiBold,
                  textColor,
                )
                elnovia.`impl`.Runtime.exitScope(this as ElnoviaContext)
                rootName
              },
              style = TextStyleKeys.defaultSemiBold,
              paragraphStyle = ElnoviaParagraphStyle.multiline,
            )
          elnovia.`impl`.Runtime.exitScope(this as ElnoviaContext)
          // The status tail is shown only for an accessible, existing root whose showRootsStatus
          // flag is on, and it receives a one-element list holding this root's address.
          if ((owner.accessible && exists) && owner.root.showRootsStatus) {
            elnovia.`impl`.Runtime.enterScope(this as ElnoviaContext, 178)
            RootStatusTail(
              listOf(
                owner.fileAddress,
              ),
                run {
                  elnovia.`impl`.Runtime.enterScope(this as ElnoviaContext, 177)
                  val style = (this as ElnoviaContext).ghostButtonStyle()
                  elnovia.`impl`.Runtime.exitScope(this as ElnoviaContext)
                  style
                },
              )
            elnovia.`impl`.Runtime.exitScope(this as ElnoviaContext)
          }
          // Inaccessibility is checked first: a root that is both inaccessible and missing shows
          // only "Disconnected", never "Not found".
          if (!owner.accessible) {
            elnovia.`impl`.Runtime.enterScope(this as ElnoviaContext, 179)
            (this as ElnoviaContext).Spacer(
                Modifier.width(8.dp)
              )
            elnovia.`impl`.Runtime.exitScope(this as ElnoviaContext)
            elnovia.`impl`.Runtime.enterScope(this as ElnoviaContext, 180)
            (this as ElnoviaContext).UiText(
                "Disconnected",
                textColor,
                TextStyleKeys.defaultItalic,
              )
            elnovia.`impl`.Runtime.exitScope(this as ElnoviaContext)
            elnovia.`impl`.Runtime.enterScope(this as ElnoviaContext, 181)
            (this as ElnoviaContext).Spacer(
                Modifier.width(6.dp)
              )
            elnovia.`impl`.Runtime.exitScope(this as ElnoviaContext)
            // The window entity is read during composition and handed to the click handler
            // together with owner and workspaceRootItem.
            val windowEntity = getCurrent(localWindowEntity)
            elnovia.`impl`.Runtime.enterScope(this as ElnoviaContext, 182)
            (this as ElnoviaContext).Link(
                "Remove",
                TextStyleKeys.defaultItalic,
                onClick = WorkspaceRootTreeItemRenderClosure2x3x1(owner, windowEntity, workspaceRootItem),
              )
            elnovia.`impl`.Runtime.exitScope(this as ElnoviaContext)
          } else {
            // This branch is reached only for an accessible root. It uses the same layout as the
            // disconnected branch (an 8dp gap, a label, a 6dp gap and a Remove link) but a
            // different click handler class.
            if (!exists) {
              elnovia.`impl`.Runtime.enterScope(this as ElnoviaContext, 183)
              (this as ElnoviaContext).Spacer(
                  Modifier.width(8.dp)
                )
              elnovia.`impl`.Runtime.exitScope(this as ElnoviaContext)
              elnovia.`impl`.Runtime.enterScope(this as ElnoviaContext, 184)
              (this as ElnoviaContext).UiText(
                  "Not found",
                  textColor,
                  TextStyleKeys.defaultItalic,
                )
              elnovia.`impl`.Runtime.exitScope(this as ElnoviaContext)
              elnovia.`impl`.Runtime.enterScope(this as ElnoviaContext, 185)
              (this as ElnoviaContext).Spacer(
                  Modifier.width(6.dp),
                )
              elnovia.`impl`.Runtime.exitScope(this as ElnoviaContext)
              val windowEntity = getCurrent(
                  localWindowEntity
                )
              elnovia.`impl`.Runtime.enterScope(this as ElnoviaContext, 186)
              (this as ElnoviaContext).Link(
                  "Remove",
                  TextStyleKeys.defaultItalic,
                  onClick = WorkspaceRootTreeItemRenderClosure2x3x2(owner, windowEntity, workspaceRootItem),
                )
              elnovia.`impl`.Runtime.exitScope(this as ElnoviaContext)
            }
          }
    }
    // Closes the scope opened at the start of invoke.
    elnovia.`impl`.Runtime.exitScope(context)
  }
}

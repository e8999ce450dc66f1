/*
 * Composable building blocks for the placeholder areas that stand in for tab content. They provide
 * a focus-grouped container with an optional overlaid button, alignment wrappers, a drop target
 * for dragged tabs, and a grid of shortcut buttons. The public placeholder functions wrap their
 * content in the alignment helpers. shortcutsTable passes fixed label-to-trigger pairs through
 * shortcutTableView into VerticalGrid rows. The drawn content, the callbacks and the measuring
 * logic come from separately defined closure values, so these functions mainly wire modifiers,
 * focus and parameters together.
 */
package fleet.frontend.ui.layout

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.layout.layout
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.ChangeScope

import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.theme
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buttonStyle
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.layout.VerticalGrid
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.ui.layout.window.DraggedTabEntityKey

import elnovia.ElnoviaContext
import elnovia.scope
import elnovia.model.CommonTrigger
import elnovia.model.FleetActionIds
import elnovia.model.ThemeKey
import elnovia.model.Trigger
import elnovia.ui.withModifier
import elnovia.ui.components.dndDroppable
import elnovia.ui.components.triggerToShortcut
import elnovia.ui.events.HandlerScope

/**
 * The centered content closure receives the same FocusRequester that is attached to the outer box,
 * along with tabGroup and content. The second box is added only when showCloseButton is true. It
 * overlays the area with 8 dp padding and top-start alignment, and its closure gets the plugin
 * scope, onClose and tabGroup.
 */
@Composable
public fun ElnoviaContext.emptyTabsPlaceholder(
    tabGroup: TabGroupEntity,
    onClose: (ChangeScope, TabGroupEntity) -> Unit = PlaceholdersEmptyTabsPlaceholderClosure,
    showCloseButton: Boolean = false,
    content: @Composable ElnoviaContext.() -> Unit,
) {
    val plugin = LocalPluginScope.current
    // remember keeps one requester across recompositions, so the modifier chain and the content
    // closure keep referring to the same instance.
    val placeholderFocusRequester = remember { FocusRequester() }
    // propagateMinConstraints = true forces the children to at least the box's minimum size.
    Box(
      Modifier
        .focusRequester(placeholderFocusRequester)
        .focusGroup()
        .fillMaxWidth(),
      propagateMinConstraints = true
    ) {
      withModifier(
          Modifier.align(Alignment.Center),
          PlaceholdersEmptyTabsPlaceholderClosure2x1(placeholderFocusRequester, tabGroup, content)
      )

      if (showCloseButton) {
        // matchParentSize takes its size from the box after the other children are measured, so
        // this overlay never enlarges the placeholder.
        Box(
          Modifier.matchParentSize().padding(8.dp),
          contentAlignment = Alignment.TopStart,
          content = PlaceholdersEmptyTabsPlaceholderClosure2x2(plugin, onClose, tabGroup)
        )
      }
    }
}

@Composable
public fun ElnoviaContext.defaultPlaceholderAlignment(content: @Composable ElnoviaContext.() -> Unit) {
    // Placement is decided entirely by the measure closure given to Modifier.layout, and it
    // applies to whatever content composes under withModifier.
    withModifier(Modifier.layout(PlaceholdersDefaultPlaceholderAlignmentClosure), content)
}

/**
 * Builds a column fixed at 220 dp wide inside the default alignment. A null onLinkClicked becomes
 * an empty lambda, so the column closure always gets a handler. A null button is passed on as is.
 */
@Composable
public fun ElnoviaContext.defaultTabPlaceholder(
    iconKey: ThemeKey<String>,
    title: String,
    text: CharSequence,
    onLinkClicked: (HandlerScope.(LinkAnnotation) -> Unit)? = null,
    button: (@Composable ElnoviaContext.() -> Unit)? = null
) {
    defaultPlaceholderAlignment {
        Column(
            Modifier.width(220.dp),
            content = PlaceholdersDefaultTabPlaceholderClosure1x1(iconKey, title, text, onLinkClicked ?: {}, button)
        )
    }
}

@Composable
internal fun ElnoviaContext.mainPlaceholderAlignment(
    content: @Composable ElnoviaContext.() -> Unit,
) {
    // The 80 dp value is only handed to the column closure with content, and that closure decides
    // how it is applied.
    val placeholderTopPad = 80.dp
    Box(contentAlignment = Alignment.Center, propagateMinConstraints = true) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            content = PlaceholdersMainPlaceholderAlignmentClosure1x1(content, placeholderTopPad)
        )
    }
}

/**
 * Chains a custom layout step, defined by a separate closure, onto the receiver modifier instead
 * of starting a new chain.
 */
internal fun Modifier.placeholderTopInset(): Modifier = this.layout(PlaceholdersPlaceholderTopInsetClosure)

/**
 * Accepts only drags that carry DraggedTabEntityKey. The drop closure receives the plugin scope
 * and tabGroup, and the caller's modifier wraps the whole droppable through withModifier.
 */
@Composable
public fun ElnoviaContext.EmptyTabsDroppable(
    tabGroup: TabGroupEntity,
    modifier: Modifier = Modifier,
    highlightZone: Boolean = true,
    builder: @Composable BoxScope.() -> Unit,
) {
    // CompositionLocal values can only be read during composition, so the scope is captured here
    // for the drop callback, which runs later.
    val plugin = LocalPluginScope.current
    withModifier(modifier) {
      dndDroppable(
        onDragEnter = PlaceholdersEmptyTabsDroppableClosure1x1,
        onDragLeave = PlaceholdersEmptyTabsDroppableClosure1x2,
        onDrop = PlaceholdersEmptyTabsDroppableClosure1x3(plugin, tabGroup),
        highlight = highlightZone,
        key = DraggedTabEntityKey,
        content = PlaceholdersEmptyTabsDroppableClosure1x4(builder),
      )
    }
}

@Composable
internal fun ElnoviaContext.ActionShortcuts(modifier: Modifier = Modifier, triggers: List<Trigger>) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        for (trigger in triggers) {
            scope(trigger) {
                val shortcut = triggerToShortcut(trigger)
                if (shortcut != null) {
                    Button(
                        style =
                            buttonStyle().let {
                                // Copies the default button style, changing only the hint text
                                // colour, the border and the shape: 4 dp corners with a 3 dp
                                // top-end corner.
                                it.copy(
                                    colors =
                                        it.colors.copy(
                                            hintText = theme[ThemeKeys.TextSecondary],
                                            border = theme[ThemeKeys.Border],
                                        ),
                                    decorations =
                                        it.decorations.copy(
                                            shape = RoundedCornerShape(4.dp).copy(
                                            topEnd = CornerSize(3.dp),
                                            topStart = CornerSize(4.dp),
                                            ),
                                        ),
                                )
                            },
                        shortcut = shortcut,
                        actionCallback = PlaceholdersActionShortcutsClosure1x1x1x1(trigger),
                    )
                }
            }
        }
    }
}

@Composable
internal fun ElnoviaContext.ActionText(modifier: Modifier = Modifier, text: String) {
    // Renders the text in the theme's secondary text colour, matching the hint text of the
    // shortcut buttons.
    UiText(text, color = theme[ThemeKeys.TextSecondary], modifier = modifier)
}

@Composable
private fun ElnoviaContext.shortcutTableView(
    mainActions: List<Pair<String, List<Trigger>>>
) {
    val modifier =
        Modifier
            .focusTarget()
            .nonFocusable()
    // Columns are spaced 28 dp apart and start-aligned. Rows are spaced 16 dp apart and vertically
    // centered.
    VerticalGrid(
        modifier = modifier,
        columnArrangement = Arrangement.spacedBy(28.dp),
        columnAlignment = Alignment.Start,
        rowArrangement = Arrangement.spacedBy(16.dp),
        rowAlignment = Alignment.CenterVertically,
    ) {
        // Adds one grid row per pair, in list order, and passes the label and its trigger list to
        // the row closure.
        for ((action, triggers) in mainActions) {
            scope(action) {
                row(PlaceholdersShortcutTableViewClosure1x1x1(action, triggers))
            }
        }
    }
}

@Composable
public fun ElnoviaContext.shortcutsTable() {
    // The list order sets the row order. "Panels" groups three action ids in a single entry, while
    // each other label has one trigger.
    val mainActions = listOf(
        "Actions" to listOf(FleetActionIds.ShowGotoActionPanel.id),
        "Go To" to listOf(FleetActionIds.ShowGotoPanel.id),
        "Panels" to listOf(
            FleetActionIds.FocusAndToggleLeftPanel.id,
            FleetActionIds.FocusAndToggleBottomPanel.id,
            FleetActionIds.FocusAndToggleRightPanel.id,
        ),
        "New File" to listOf(CommonTrigger.NewFile),
    )
    shortcutTableView(mainActions = mainActions)
}

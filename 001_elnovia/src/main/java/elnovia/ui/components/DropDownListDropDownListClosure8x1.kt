/*
 * Builds a composable lambda that renders a drop-down trigger and its popup list. Inside it, one
 * popup-visibility flag is created and shared by the toggle action, dropDownList, the list's
 * confirm handler and a window subscription. When enabled, the trigger gets keyboard actions; the
 * popup builder seeds list state from selectedItem, builds a list model over items and tracks
 * pointer hover. Confirming an item hides the popup and then calls onSelect. Every state or
 * subcomposition call sits between a matching enterScope/exitScope pair with a fixed numeric key.
 */
package elnovia.ui.components

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.contextActions
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.Colors
import kotlinx.collections.immutable.persistentHashSetOf
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.ui.components.list.ListItem
import elnovia.remember
import elnovia.state
import elnovia.model.Action
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.buildAction
import elnovia.ui.withModifier
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.ListState
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.components.list.scrollTo
import elnovia.ui.events.HandlerScope
import elnovia.ui.events.windowSubscription

/**
 * Wrapper that connects dropDownList state to the trigger content.
 */
internal fun <T : Any> DropDownListDropDownListClosure8x1(
    enabled: Boolean,
    selectedItem: T?,
    items: List<T>,
    heightKeyFn: ReadScope.(T) -> Any?,
    selectableFn: ReadScope.(T) -> Boolean,
    onSelect: HandlerScope.(T) -> Unit,
    renderFn: @Composable ElnoviaContext.(item: T, opts: ListItemOpts) -> Unit,
    buttonStyle: ButtonStyle,
    selectedItemFn: @Composable RowScope.(Colors) -> Unit,
): @Composable ElnoviaContext.() -> Unit {

    return {
        val ctx = this
        // Each enterScope must be closed by exitScope before the next sibling scope opens; nested
        // scopes, such as 1239 inside 1241, must close in reverse order of opening.
        elnovia.impl.Runtime.enterScope(ctx, 1234)
        // The flag starts false, so the popup is hidden until something sets it.
        val isPopupVisible = ctx.state { false }
        elnovia.impl.Runtime.exitScope(ctx)

        // Apply context actions when enabled
        val triggerModifier = if (enabled) {
            // The three actions capture the selectedItem and items given to this composition.
            // ArrowDown and ArrowUp get items, selectedItem and onSelect, while the toggle action
            // gets only the visibility flag.
            Modifier
                .focusGroup()
                .contextActions(
                    buildAction(DropDownActionIds.Toggle.id, "Toggle Popup", DropDownListDropDownListClosure8x1x1x1(isPopupVisible)),
                    Action(
                        id = DropDownActionIds.SelectNextItem.id,
                        presentation = ActionPresentation(name = "Select Next Item"),
                        triggers = setOf(CommonTrigger.ArrowDown),
                        submit = DropDownListDropDownListClosure8x1x1x2(items, selectedItem, onSelect)
                    ),
                    Action(
                        id = DropDownActionIds.SelectPreviousItem.id,
                        presentation = ActionPresentation(name = "Select Previous Item"),
                        triggers = setOf(CommonTrigger.ArrowUp),
                        submit = DropDownListDropDownListClosure8x1x1x3(items, selectedItem, onSelect)
                    )
                )
        } else {
            // When disabled, no focus group or keyboard actions are attached; enabled is still
            // passed to dropDownList below.
            Modifier
        }

        elnovia.impl.Runtime.enterScope(ctx, 1242)
        ctx.dropDownList(
            modifier = triggerModifier,
            enabled = enabled,
            popupShownState = isPopupVisible,
            popupBuilder = elnovia.impl.Runtime.closure(
                arrayOf<Any?>(
                    selectedItem,
                    items,
                    heightKeyFn,
                    selectableFn,
                    isPopupVisible,
                    onSelect,
                    renderFn,
                )
            ) @Composable { ctx: elnovia.ElnoviaContext ->
                elnovia.impl.Runtime.enterScope(ctx, 1235)
                // The initializer puts the current selection in both the cursor slot and the
                // selected set: selectedItem "b" gives ListState("b", {"b"}), and null gives
                // ListState(null, {}).
                val listState = ctx.state {
                    val initialSelection = selectedItem?.let { persistentHashSetOf(it) } ?: persistentHashSetOf()
                    val initialState = ListState(selectedItem, initialSelection)
                    // Position visible slot to selected item: the cursor starts on it
                    initialState
                }
                elnovia.impl.Runtime.exitScope(ctx)
                // The cursor row is brought into view, so the popup opens scrolled to the selected item.
                val listOptions = ListViewOptions(
                    contentPadding = PaddingValues(vertical = 4.dp),
                    layoutHighlightedItemEnabled = true,
                )
                elnovia.impl.Runtime.enterScope(ctx, 1236)
                // The model is sized by items.size, so the row builder only gets indices from 0 to
                // items.size - 1 and each maps straight to items[index].
                val listModel = ctx.listModel<T>(
                    size = items.size,
                    listState = listState,
                    options = listOptions,
                    onConfirm = elnovia.impl.Runtime.closure(arrayOf<Any?>(isPopupVisible, onSelect)) { selectedItems: List<T> ->
                        val scope = this
                        // Only the first activated item is used
                        selectedItems.firstOrNull()?.let { selected ->
                            isPopupVisible.update { false }
                            // The popup is hidden before onSelect runs. If selectedItems is empty,
                            // neither step happens.
                            onSelect(scope, selected)
                        }
                        // STOP is returned whether or not an item was confirmed.
                        Propagate.STOP
                    },
                ) { index ->
                    val item = items[index]
                    // The item is passed as both of the first two arguments. A null height key
                    // from heightKeyFn becomes Unit, so ListItem always gets a non-null key.
                    ListItem(item, item, heightKeyFn(item) ?: Unit, selectableFn(item)) { opts -> renderFn(item, opts) }
                }
                elnovia.impl.Runtime.exitScope(ctx)

                // Track popup hover state using local state
                elnovia.impl.Runtime.enterScope(ctx, 1237)
                // The Enter and Exit pointer handlers below write this flag, and it is handed to
                // the window subscription together with isPopupVisible.
                val isHoveredState = ctx.remember { mutableStateOf(false) }
                elnovia.impl.Runtime.exitScope(ctx)

                // Handle window events
                elnovia.impl.Runtime.enterScope(ctx, 1238)
                // The subscription gets both the visibility flag and the hover flag.
                ctx.windowSubscription(DropDownListDropDownListClosure8x1x2x1(isPopupVisible, isHoveredState))
                elnovia.impl.Runtime.exitScope(ctx)
                elnovia.impl.Runtime.enterScope(ctx, 1241)
                // Apply popup container styling and hover tracking
                elnovia.impl.Runtime.enterScope(ctx, 1239)
                // The style modifier comes first, and both pointer handlers are chained after it,
                // so hover is tracked on the styled popup container.
                val styleModifier = ctx.popupStyleModifier()
                elnovia.impl.Runtime.exitScope(ctx)
                val popupModifier = styleModifier
                    .onPointerEvent(PointerEventType.Enter, onEvent = DropDownListDropDownListClosure8x1x2x2(isHoveredState))
                    .onPointerEvent(PointerEventType.Exit, onEvent = DropDownListDropDownListClosure8x1x2x3(isHoveredState))

                // The list view is drawn inside the styled, hover-tracked modifier and requests
                // focus when it appears. This closure captures only listModel.
                ctx.withModifier(popupModifier, elnovia.impl.Runtime.closure(arrayOf<Any?>(listModel)) @Composable { ctx: elnovia.ElnoviaContext ->
                    elnovia.impl.Runtime.enterScope(ctx, 1240)
                    ctx.listView(listModel, autoFocus = true)
                    elnovia.impl.Runtime.exitScope(ctx)
                })
                elnovia.impl.Runtime.exitScope(ctx)
            },
            buttonStyle = buttonStyle,
            selectedRenderFn = selectedItemFn,
        )
        // This closes scope 1242 opened before dropDownList, which also received buttonStyle and
        // selectedItemFn for drawing the trigger row.
        elnovia.impl.Runtime.exitScope(ctx)
    }
}

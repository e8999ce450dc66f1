/*
 * Builds a drop-down selector from a chain of overloads. The string and state-bound variants lead
 * into the generic item-list overload, which passes every argument to boundary through one closure
 * object under the caller's modifier. The deprecated text-plus-popup overload and the internal
 * overload draw a popupButton instead, whose popup opens below it and is shown or hidden through a
 * StateCell<Boolean>. popupStyleModifier caps a popup's height at eight default list rows.
 */
package elnovia.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import fleet.compose.theme.Analytics
import fleet.compose.theme.getDefaultPopupModifier
import fleet.compose.theme.components.Colors
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buttonStyle

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.state
import elnovia.ui.withModifier
import elnovia.ui.components.list.defaultListCell
import elnovia.ui.components.list.defaultListCellHeight
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.core.boundary
import elnovia.ui.events.HandlerScope

// Default popup styling, with the height capped at eight list rows.
@Composable
internal fun ElnoviaContext.popupStyleModifier(): Modifier =
    getDefaultPopupModifier()
        .then(Modifier.heightIn(max = defaultListCellHeight * 8))

/**
 * Overload for plain strings with a fixed selection: DropDownListDropDownListClosure goes in the
 * presentationFn position of the generic overload, and onSelect receives the chosen string.
 */
@Composable
fun ElnoviaContext.dropDownList(
    // TODO: handle case when there are multiple items for pre-selection
    items: List<String>,
    selectedItem: String,
    enabled: Boolean = true,
    buttonStyle: ButtonStyle = buttonStyle(),
    onSelect: HandlerScope.(String) -> Unit
) {
    dropDownList(
        items, selectedItem, DropDownListDropDownListClosure, enabled = enabled, buttonStyle = buttonStyle, onSelect = onSelect
    )
}

@Composable
fun ElnoviaContext.dropDownList(
    // TODO: handle case when there are multiple items for pre-selection
    items: List<String>,
    selectedItemState: StateCell<String>,
    enabled: Boolean = true,
    buttonStyle: ButtonStyle = buttonStyle()
) {
    // Named presentationFn makes this resolve to the generic state-bound overload below, which
    // handles reading and writing the cell.
    dropDownList(items, selectedItemState, enabled, buttonStyle, presentationFn = DropDownListDropDownListClosure2)
}

@Composable
fun <T : Any> ElnoviaContext.dropDownList(
    // TODO: handle case when there are multiple items for pre-selection
    items: List<T>,
    selectedItemState: StateCell<T>,
    enabled: Boolean = true,
    buttonStyle: ButtonStyle = buttonStyle(),
    presentationFn: (T) -> String
) {
    // The cell is read once per composition, and the button label shows that value; the selection
    // handler hands the new item to update, so the next read reflects the choice.
    val selectedItem = read(selectedItemState)
    dropDownList(items, selectedItem, presentationFn = presentationFn, enabled = enabled, buttonStyle = buttonStyle) { newValue ->
        selectedItemState.update(DropDownListDropDownListClosure3x1(newValue))
    }
}

@Composable
fun <T : Any> ElnoviaContext.dropDownList(
    // TODO: handle case when there are multiple items for pre-selection
    items: List<T>,
    selectedItem: T?,
    presentationFn: (T) -> String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    buttonStyle: ButtonStyle = buttonStyle(),
    onSelect: HandlerScope.(T) -> Unit
) {
    // The label is presentationFn(selectedItem), or the literal "<not_selected>" when selectedItem
    // is null. weight(1f, false) lets the text shrink inside the row without forcing it to fill
    // the row. Each popup row is a defaultListCell fixed at defaultListCellHeight, the same unit
    // popupStyleModifier multiplies by eight for its height cap.
    dropDownList(
        items, selectedItem,
        modifier = modifier, enabled = enabled, buttonStyle = buttonStyle,
        onSelect = onSelect,

        selectedItemFn = { colors ->
            val selectedText = selectedItem?.let { presentationFn(it) } ?: "<not_selected>"
            UiText(
                selectedText, color = colors.foreground,
                modifier = Modifier.weight(1f, false)
            )
        },

        renderFn = { item, opts ->
            defaultListCell(
                presentationFn(item), listItemOpts = opts,
                cellColors = DropDownListDropDownListClosure5x1,
                modifier = Modifier.height(defaultListCellHeight)
            )
        }
    )
}

/**
 * Most general overload. heightKeyFn and selectableFn default to closure objects, while
 * selectedItemFn and renderFn must be supplied.
 */
@Composable
fun <T : Any> ElnoviaContext.dropDownList(
    items: List<T>,
    selectedItem: T?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    buttonStyle: ButtonStyle = buttonStyle(),
    onSelect: HandlerScope.(T) -> Unit,

    heightKeyFn: ReadScope.(T) -> Any? = DropDownListDropDownListClosure6,
    selectableFn: ReadScope.(T) -> Boolean = DropDownListDropDownListClosure7,

    selectedItemFn: @Composable RowScope.(Colors) -> Unit,
    renderFn: @Composable ElnoviaContext.(item: T, opts: ListItemOpts) -> Unit
) {
    // The caller's modifier reaches the component only through withModifier; none of the captured
    // arguments carries it.
    withModifier(modifier) {
        boundary(
            DropDownListDropDownListClosure8x1(
                enabled,
                selectedItem,
                items,
                heightKeyFn,
                selectableFn,
                onSelect,
                renderFn,
                buttonStyle,
                selectedItemFn
            )
        )
    }
}

/**
 * The caller supplies both the label text and the popup content. popupShownState defaults to a
 * state created in this composition, so a caller that omits it cannot open or close the popup from
 * outside.
 */
@Composable
@Deprecated("Use the higher-level layer without custom popupBuilder instead")
fun ElnoviaContext.dropDownList(
    selectedText: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    popupShownState: StateCell<Boolean> = state(DropDownListDropDownListClosure9),
    popupBuilder: @Composable ElnoviaContext.() -> Unit,
    buttonStyle: ButtonStyle = buttonStyle()
) {
    // Passing selectedRenderFn instead of selectedText makes this call resolve to the internal
    // overload rather than back to this one.
    dropDownList(
        modifier = modifier, enabled = enabled, popupShownState = popupShownState,
        popupBuilder = popupBuilder, buttonStyle = buttonStyle,

        selectedRenderFn = { colors ->
            UiText(selectedText, color = colors.foreground, modifier = Modifier.weight(1f, false))
        }
    )
}

@Composable
internal fun ElnoviaContext.dropDownList(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    popupShownState: StateCell<Boolean> = state(DropDownListDropDownListClosure11),
    popupBuilder: @Composable ElnoviaContext.() -> Unit,
    buttonStyle: ButtonStyle = buttonStyle(),
    selectedRenderFn: @Composable RowScope.(Colors) -> Unit
) {
    boundary {
        // The popup is placed below the button and is at least as wide as the parent. Its
        // visibility follows popupShownState, and the analytics metadata tags it as a DropDownList
        // with a null second field.
        popupButton(
            popup = popupBuilder,
            modifier = modifier,
            popupPosition = PopupPosition(place = PopupPlace.Bottom),
            constraints = PopupConstraints.AtLeastParentWidth,
            buttonStyle = buttonStyle,
            enabled = enabled,
            isShown = popupShownState,
            metadata = Analytics.Metadata(Analytics.ComponentType.DropDownList, null),
            content = DropDownListDropDownListClosure12x1(selectedRenderFn)
        )
    }
}

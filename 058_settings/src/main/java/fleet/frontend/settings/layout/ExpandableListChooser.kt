/*
 * Builds a dropdown chooser: a button that opens a popup listing items as menu items, optionally
 * split into groups, plus small helpers for such popups. expandableListChooser wraps a flat list
 * in a single ItemGroup and hands off to expandableListChooserExt. That function turns the groups
 * into menu items, with an optional action entry placed first, and finds the position of the
 * current item's entry. It then passes these, a memoized button style and its own visibility state
 * to popupButton. animatedChevron rotates a chevron icon as a popup opens or closes, and
 * paintBorders recolours a button style's borders.
 */
package fleet.frontend.settings.layout

import androidx.compose.animation.core.EaseOutExpo
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import fleet.compose.theme.theme
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.buttonStyle
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.defaultPopupModifier
import fleet.compose.theme.keys.ThemeKeys

import java.util.concurrent.atomic.AtomicReference

import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.state
import elnovia.ui.components.PopupConstraints
import elnovia.ui.components.PopupPlace
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.list.DefaultListCellHeight
import elnovia.ui.components.popupButton
import elnovia.ui.core.boundary

/**
 * Adds a height cap of eight default list cells on top of the default popup modifier.
 */
@Composable
internal fun ElnoviaContext.popupStyleModifier(): Modifier =
    defaultPopupModifier.then(Modifier.heightIn(max = DefaultListCellHeight * 8))


/**
 * The single group has no name, so toMenuItems still puts a separator before its items: with items
 * [a, b] and no expand text the menu is [Separator, a, b].
 */
@Composable
private fun <T : Any> ElnoviaContext.expandableListChooser(
    items: List<T>,
    currentItem: T?,
    presentationFn: (T) -> String,
    descriptionFn: (T) -> String? = { null },
    secondaryTextFn: (T) -> String? = { null },
    tooltipTextFn: (T) -> String,
    onSelectedChange: (T) -> Unit,
    validationError: Boolean = false,
    expandButtonText: String?,
    expandButtonHandler: () -> Unit
) {
    expandableListChooserExt(
        itemGroups = listOf(ItemGroup(items = items)),
        currentItem = currentItem,
        presentationFn = presentationFn,
        descriptionFn = descriptionFn,
        secondaryTextFn = secondaryTextFn,
        tooltipTextFn = tooltipTextFn,
        onSelectedChange = onSelectedChange,
        validationError = validationError,
        expandButtonText = expandButtonText,
        expandButtonHandler = expandButtonHandler
    )
}

@Composable
fun <T : Any> ElnoviaContext.expandableListChooserExt(
    itemGroups: List<ItemGroup<T>>,
    currentItem: T?,
    presentationFn: (T) -> String?,
    descriptionFn: (T) -> String? = { null },
    secondaryTextFn: (T) -> String? = { null },
    tooltipTextFn: (T) -> String?,
    onSelectedChange: (T) -> Unit,
    validationError: Boolean = false,
    expandButtonText: String?,
    expandButtonHandler: () -> Unit
) {
    boundary {
        // This state is handed to popupButton below, which reads it to show or hide the popup.
        val isPopupVisible = state(ExpandableListChooserExpandableListChooserExtIsPopupVisibleClosure3x1)

        // This flat list, with the group structure dropped, is only passed to the button content.
        val items = itemGroups.flatMap { it.items }

        // The action entry goes first in the menu; with a null text it is left out entirely.
        val expandButtonMenuItem: MenuItem.Action? = expandButtonText?.let { text ->
            MenuItem.Action(text = text) { expandButtonHandler() }
        }

        // The reference is read with get() only after flatMap has mapped every group, so the entry
        // for currentItem is known by the time the pair is formed.
        val (menuItems, currentItemMenuItem) = run {
            // receives the menu item built for currentItem while the groups are mapped
            val currentItemMenuItemTmp = AtomicReference<MenuItem.Action?>(null)

            (listOfNotNull(expandButtonMenuItem) + itemGroups
                .flatMap { itemGroup ->
                    itemGroup.toMenuItems(
                        ExpandableListChooserExpandableListChooserExtClosure3x1x2x1(
                            presentationFn,
                            descriptionFn,
                            tooltipTextFn,
                            secondaryTextFn,
                            onSelectedChange,
                            currentItem,
                            currentItemMenuItemTmp
                        )
                    )
                }) to currentItemMenuItemTmp.get()
        }

        // The index counts every entry, including the action entry, separators and headers. With
        // an action entry and an unnamed group [a, b] and current b, the menu is [Action,
        // Separator, a, b] and the index is 3. It is -1 when no entry was recorded.
        val currentItemIndex = currentItemMenuItem?.let { menuItems.indexOf(it) } ?: -1

        // Memoized on validationError and the theme's styles, so the style is rebuilt only when one
        // of them changes; the default style and the error colour are read from the theme here,
        // while composing.
        val defaultButtonStyle = buttonStyle()
        val errorBorderColor = theme[ThemeKeys.inputFieldBorderError]
        val buttonStyle = memo(validationError, defaultButtonStyle, errorBorderColor,
                               block = ExpandableListChooserExpandableListChooserExtButtonStyleClosure3x1(validationError, defaultButtonStyle, errorBorderColor))

        // The popup opens below the button and is at least as wide as its parent.
        popupButton(
            popupContent = ExpandableListChooserExpandableListChooserExtClosure3x2(currentItemIndex, menuItems),
            popupPosition = PopupPosition(place = PopupPlace.Bottom),
            popupConstraints = PopupConstraints.AtLeastParentWidth,
            theme = buttonStyle,
            isPopupVisible = isPopupVisible,
            buttonContent = ExpandableListChooserExpandableListChooserExtClosure3x3(currentItem, items, presentationFn)
        )
    }
}

@Composable
internal fun ElnoviaContext.animatedChevron(isOpened: Boolean) {
    val angle = (if (isOpened) 180f else 0f)
    // When isOpened flips, the angle moves to 180 or 0 degrees over 120 ms with EaseOutExpo
    // easing. The Icon receives the State itself.
    val rotationAngle: State<Float> = animateFloatAsState(targetValue = angle, animationSpec = tween(
        durationMillis = 120, easing = EaseOutExpo
    ))
    Icon(ThemeKeys.chevronDownIcon, DpSize(16.dp, 16.dp), rotationAngle = rotationAngle)
}

/** [animatedChevron] inside the content of a Row: in the row's view context or else the root context. */
@Composable
internal fun RowScope.animatedChevron(isOpened: Boolean) =
    ((this as? ElnoviaContext) ?: ElnoviaContext.Root).animatedChevron(isOpened)

/**
 * An empty group adds nothing, not even a separator. A named group gets a Text header after its
 * separator.
 */
private fun <T : Any> ItemGroup<T>.toMenuItems(function: (T) -> MenuItem.Action): List<MenuItem> {
    if (this.items.isEmpty()) return emptyList()
    return if (this.name == null) {
        listOf(MenuItem.Separator) + this.items.map(function)
    } else {
        listOf(MenuItem.Separator, MenuItem.Text(this.name)) + this.items.map(function)
    }
}

/**
 * Only the four border colours are replaced; every other field of the style and its colours is
 * kept by copy.
 */
internal fun ButtonStyle.paintBorders(color: Color): ButtonStyle = this.copy(
    colors = colors.copy(
        border = color,
        borderHovered = color,
        borderPressed = color,
        secondaryBorder = color,
    )
)

/*
 * Draws the preview overlay's status banner and, when one is opened, an error details view. It
 * turns a PreviewUiStatus into banner colours, text, an icon and a show-buttons flag. The main
 * composable lays a Banner in a Column. It hands the banner the status, the errors state, the
 * build callback and a per-errors-state holder for opened error details. A non-null value in that
 * holder adds a details view after the column, and dismissing it writes null back. Wrappers at the
 * end let banner content and other callers draw the link, icon and menu from a flow row or from
 * the root context.
 */
package fleet.mercury.frontend.compose.preview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.components.ghostButtonStyle
import fleet.frontend.icons.IconKeys
import fleet.mercury.frontend.compose.Banner
import fleet.mercury.frontend.compose.PreviewErrorDetailsView
import fleet.mercury.protocol.compose.preview.PreviewErrorsUiState
import fleet.mercury.protocol.compose.preview.PreviewUiStatus

import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.ThemeKey
import elnovia.ui.components.PopupDirection
import elnovia.ui.components.PopupPlace
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.iconPopupButton
import elnovia.ui.events.HandlerScope
import elnovia.ui.text.Link

@Composable
fun BoxScope.PreviewOverlayUiStatus(
    uiStatus: PreviewUiStatus,
    errorsState: PreviewErrorsUiState,
    onTopPanelHeightChanged: (Dp) -> Unit,
    onBuildAndroidClicked: (ActionContext) -> Unit,
) {
    // Read here so the size listener gets the current density along with the height callback.
    val density = LocalDensity.current

    // Opened error details; reset whenever the errors state changes
    val openedErrorDetails = remember(errorsState) {
        // Null means no details view is drawn; it is read after the Column and set back to null on
        // dismiss.
        mutableStateOf<String?>(null)
    }

    Column {

        // Loading gives Progress, OutOfDate and Paused give Warning, and Ready gives Success; its
        // border and fill colour the banner, and the content builder also gets it.
        val bannerType = bannerType(uiStatus = uiStatus)
        // The size listener reports each banner resize to the caller as the top panel height; the
        // overlay's box scope is a view context too, and the banner is drawn in it.
        (this@PreviewOverlayUiStatus as ElnoviaContext).Banner(
            bannerType.border,
            bannerType.fill,
            Modifier
                .onSizeChanged(PreviewOverlayUiStatusPreviewOverlayUiStatusClosure1x1(onTopPanelHeightChanged, density)),
            Arrangement.spacedBy(16.dp),
            PreviewOverlayUiStatusPreviewOverlayUiStatusClosure1x2(
                uiStatus,
                bannerType,
                onBuildAndroidClicked,
                errorsState,
                openedErrorDetails
            )
        )

    }


    // Drawn as a sibling of the Column in the box, so the details view is not laid out inside the
    // banner's column.
    readOpenedErrorDetails(openedErrorDetails)?.let {
        PreviewErrorDetailsView(it) { writeOpenedErrorDetails(openedErrorDetails, null) }
    }

}

/**
 * OutOfDate and Paused share wording and needsBuild picks between them: Paused with needsBuild
 * false shows "Project is out of date". These when expressions have no else branch, so a new
 * status subtype fails to compile until each gets a branch.
 */
private fun statusText(uiStatus: PreviewUiStatus) = when (uiStatus) {
    is PreviewUiStatus.Loading -> "Loading…"
    is PreviewUiStatus.OutOfDate -> if (uiStatus.needsBuild) "Project needs build" else "Project is out of date"
    is PreviewUiStatus.Ready -> "Ready"
    is PreviewUiStatus.Paused -> if (uiStatus.needsBuild) "Project needs build" else "Project is out of date"
}

/**
 * True only for OutOfDate and Paused; Loading and Ready show no buttons.
 */
internal fun canShowButtons(uiStatus: PreviewUiStatus) = when (uiStatus) {
    is PreviewUiStatus.Loading -> false
    is PreviewUiStatus.OutOfDate -> true
    is PreviewUiStatus.Ready -> false
    is PreviewUiStatus.Paused -> true
}

/** [canShowButtons] of this status. */
@JvmName("canShowButtonsOf")
internal fun PreviewUiStatus.canShowButtons() = canShowButtons(this)

@Composable
internal fun RowScope.StatusText(uiStatus: PreviewUiStatus) {
    // Weight 1f gives the text all row width the other items leave, and the 2.dp top padding
    // matches the icon and link so they align.
    UiText(
        statusText(uiStatus),
        modifier = Modifier
            .weight(1f)
            .padding(top = 2.dp)
    )
}

/**
 * Loading's progress icon is the one a caller would pair with animated true in StatusIcon.
 */
internal fun iconKey(uiStatus: PreviewUiStatus): ThemeKey<String> = when (uiStatus) {
    is PreviewUiStatus.Loading -> IconKeys.progress
    is PreviewUiStatus.OutOfDate -> IconKeys.warning
    is PreviewUiStatus.Paused -> IconKeys.warning
    is PreviewUiStatus.Ready -> IconKeys.noProblemsFound
}


/** [iconKey] of this status. */
@JvmName("iconKeyOf")
internal fun PreviewUiStatus.iconKey(): ThemeKey<String> = iconKey(this)

private fun bannerType(uiStatus: PreviewUiStatus) = when (uiStatus) {
    is PreviewUiStatus.Loading -> BannerType.Progress
    is PreviewUiStatus.OutOfDate -> BannerType.Warning
    is PreviewUiStatus.Paused -> BannerType.Warning
    is PreviewUiStatus.Ready -> BannerType.Success
}


@Composable
fun ElnoviaContext.CommandLink(text: String, tooltip: String, onClick: HandlerScope.() -> Unit) {
    withTooltip(tooltip) {
        // The 2.dp top padding keeps the link level with the status text and icon.
        Link(text, onClick = PreviewOverlayUiStatusCommandLinkClosure1x1(onClick), modifier = Modifier.padding(top = 2.dp))
    }
}


@Composable
fun ElnoviaContext.StatusIcon(iconKey: ThemeKey<String>, iconPalette: Map<String, Color>?, animated: Boolean) {
    // With animation, Spinner supplies a rotation that is passed to each icon draw; both branches
    // carry the same 2.dp top padding.
    if (animated) {
        Spinner(modifier = Modifier.padding(top = 2.dp)) { rotation ->
            Icon(iconKey, palette = iconPalette, rotation = rotation)
        }
    } else {
        Icon(iconKey, modifier = Modifier.padding(top = 2.dp), palette = iconPalette)
    }
}


@Composable
fun ElnoviaContext.ContextMenu(onBuildClicked: (ActionContext) -> Unit) {
    iconPopupButton(
        image = IconKeys.moreVertical,
        style = ghostButtonStyle().run {
            // minWidth is zeroed so the ghost button shrinks to its icon instead of the style's
            // minimum width.
            copy(decorations = decorations.copy(minWidth = 0.dp))
        },
        popupPosition = PopupPosition(
            buttonVerticalPlace = PopupPlace.Right,
            direction = PopupDirection.TopToBottom
        ),
        onClick = PreviewOverlayUiStatusContextMenuClosure2(onBuildClicked)
    )
}

private fun readOpenedErrorDetails(openedErrorDetails: MutableState<String?>): String? {
    return openedErrorDetails.value
}

internal fun writeOpenedErrorDetails(
    openedErrorDetails: MutableState<String?>,
    value: String?,
) {
    // The details view's dismiss callback writes null through here, which removes the view on the
    // next recomposition.
    openedErrorDetails.value = value
}

/*
 * The banner's items in the form its content lambda calls them: the banner's flow row scope first. The view
 * functions draw in the row's view context where the row is one, and in the root context otherwise.
 */

private fun FlowRowScope.viewContext(): ElnoviaContext = (this as? ElnoviaContext) ?: ElnoviaContext.Root

/**
 * Uses the row as the view context when it is an ElnoviaContext, else the root context.
 */
@Composable
internal fun StatusIcon(banner: FlowRowScope, iconKey: ThemeKey<String>, iconPalette: Map<String, Color>?, animated: Boolean) {
    banner.viewContext().StatusIcon(iconKey, iconPalette, animated)
}

@Composable
internal fun StatusText(banner: FlowRowScope, uiStatus: PreviewUiStatus) {
    // FlowRowScope is a RowScope, so the weight modifier in the RowScope StatusText applies within
    // the banner row.
    with(banner) { StatusText(uiStatus) }
}

@Composable
internal fun CommandLink(banner: FlowRowScope, text: String, tooltip: String, onClick: HandlerScope.() -> Unit) {
    banner.viewContext().CommandLink(text, tooltip, onClick)
}

@Composable
internal fun ContextMenu(banner: FlowRowScope, onBuildClicked: (ActionContext) -> Unit) {
    banner.viewContext().ContextMenu(onBuildClicked)
}

/*
 * The links and the menu in the form the build-status banner calls them (with no context receiver, by name): drawn
 * in the root context.
 */

@Composable
fun CommandLink(vararg noClash: Unit, title: String, description: String, onClick: HandlerScope.() -> Unit) {
    // The empty vararg forces title, description and onClick to be named, keeping this apart from
    // the positional overloads; title becomes the link text and description its tooltip.
    ElnoviaContext.Root.CommandLink(title, description, onClick)
}

@Composable
fun ContextMenu(vararg noClash: Unit, onBuildAndroidClicked: (ActionContext) -> Unit) {
    // Same named-argument form as the link above, drawn in the root context.
    ElnoviaContext.Root.ContextMenu(onBuildAndroidClicked)
}

/*
 * Renders one notification entity as a column with three parts: a title row holding an icon, an
 * unread dot and a corner slot; a description that is either clamped to three lines or expanded
 * into a scrolling, selectable box; and a row with an optional button and links. Expansion state
 * lives in the NotificationExpansionViewModel passed in. The title's collapse button and the
 * clickable short description both write to it through setExpanded, and both parts read it back
 * through isExpanded. Each action button, split-button menu entry and link runs its action and
 * then marks the notification read. The close button marks it read or deletes it, depending on the
 * render mode. These writes go through pluginScope.changeAsync and first check that the entity
 * still exists.
 */
package fleet.frontend.ui.notifications

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.takeIfExists

import fleet.compose.foundation.text.selection.ElnoviaSelectionContainer
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.theme
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.DimmedGhostButton
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.SplitButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buttonStyle
import fleet.compose.theme.components.defaultIconSize
import fleet.compose.theme.components.primaryButtonStyle
import fleet.compose.theme.components.modifiers.fadeVerticalEdges
import fleet.compose.theme.components.modifiers.menu
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.LocalPluginScope
import fleet.frontend.icons.IconKeys
import fleet.frontend.notifications.NotificationButton
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationLink
import fleet.frontend.notifications.NotificationLinkExternal
import fleet.frontend.notifications.NotificationState
import fleet.frontend.notifications.NotificationTime
import fleet.frontend.notifications.perform
import fleet.kernel.plugins.PluginScope
import fleet.util.letIf

import java.awt.Toolkit
import java.awt.datatransfer.StringSelection

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state
import elnovia.model.ThemeKey
import elnovia.ui.components.PopupExclusivityGroupId
import elnovia.ui.components.scroll
import elnovia.ui.core.Initiator
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.ScrollState
import elnovia.ui.core.boundary
import elnovia.ui.events.HandlerScope
import elnovia.ui.text.Link

@Composable
fun ElnoviaContext.NotificationView(
  notification: NotificationEntity,
  mode: NotificationRenderMode,
  popupExclusivityGroupId: PopupExclusivityGroupId,
  expansion: NotificationExpansionViewModel,
  modifier: Modifier = Modifier,
) {
  // The hover source is attached to the whole column and handed to the title actions. Hovering
  // anywhere over the notification therefore swaps the corner slot from the time to the close
  // button.
  val hoverInteractionSource = remember { MutableInteractionSource() }
  val isHovering = hoverInteractionSource.noriaCollectIsHoveredAsState()

  val pluginScope = LocalPluginScope.current
  // In floating mode, closing only marks the notification read, so it stays available elsewhere.
  // In list mode, closing deletes the entity.
  val closeButtonAction: ClosureContext.() -> Unit = when (mode) {
    NotificationRenderMode.FLOATING -> { { markNotificationAsRead(pluginScope, notification) } }
    NotificationRenderMode.LIST -> { { deleteNotification(pluginScope, notification) } }
  }

  // Read once and passed to both the title and the description, so the collapse button and the
  // long description always appear together.
  val isExpanded = expansion.isExpanded(notification)
  Column(
    verticalArrangement = Arrangement.Top,
    modifier = modifier.hoverable(hoverInteractionSource)
  ) {
    // The unread dot appears only in list mode, and only while state.viewed is false.
    notificationTitleView(
      title = notification.title,
      isUnreadIndicatorVisible = mode == NotificationRenderMode.LIST && !notification.state.viewed,
      icon = notification.icon.iconKey,
      rightActionsView = {
        notificationTitleActionsView(
          mode = mode,
          time = notification.time,
          closeButtonAction = closeButtonAction,
          isExpanded = isExpanded,
          isExpandedToggle = { expanded -> expansion.setExpanded(notification, expanded) },
          isHovering = isHovering,
        )
      }
    )
    notificationDescriptionView(
      description = notification.description,
      popupExclusivityGroupId = popupExclusivityGroupId,
      isExpanded = isExpanded,
      isExpandedToggle = { expanded -> expansion.setExpanded(notification, expanded) }
    )
    notificationActionsView(
      notification = notification,
      button = notification.primaryAction,
      links = notification.secondaryActions,
      popupExclusivityGroupId = popupExclusivityGroupId,
    )
  }
}

@Composable
private fun ElnoviaContext.notificationTitleView(
  title: String,
  isUnreadIndicatorVisible: Boolean,
  icon: ThemeKey<String>,
  rightActionsView: @Composable ElnoviaContext.() -> Unit,
) {
  boundary {
    // The minimum height is the icon height plus 4dp. This keeps the header from collapsing below
    // the icon when the corner slot is empty.
    Row(modifier = Modifier.heightIn(min = notificationViewHeaderMinHeight), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
      Icon(icon)
      // A long title gives up its room to the parts after it (the close button, the time), cut with an ellipsis.
      UiText(title, modifier = Modifier.weight(1f, fill = false))
      if (isUnreadIndicatorVisible) {
        UiText("\u2022")
      }
      rightActionsView()
    }
  }
}

@Composable
internal fun ElnoviaContext.notificationDescriptionView(
  description: String?,
  popupExclusivityGroupId: PopupExclusivityGroupId,
  isExpanded: Boolean,
  isExpandedToggle: ClosureContext.(Boolean) -> Unit,
) {
  // A null description renders nothing, not even the boundary.
  description ?: return
  boundary {
    // Passed to ShortDescription as canBeCollapsed. It chooses between the clickable branch and
    // the selectable branch.
    val canBeExpanded: MutableState<Boolean> = remember { mutableStateOf(false) }
    val scrollState: StateCell<ScrollState> = state { ScrollState() }
    // While collapsed, the scroll state is replaced with a fresh one on every composition.
    // Re-expanding therefore always starts at the top.
    if (!isExpanded) {
      scrollState.update { ScrollState() }
    }

    // Cut overly long descriptions and mark the cut with an ellipsis
    val maxCharactersInDescription = 4000
    // A 5000-character description becomes its first 4000 characters plus "…", 4001 in total. A
    // description of exactly 4000 characters is kept whole.
    val truncatedDescription = if (description.length <= maxCharactersInDescription) description
    else description.substring(0, maxCharactersInDescription) + "…"

    boundary {
      // The context menu copies the full description, not the truncated text shown on screen.
      val menuModifier = Modifier.contextMenu(LocalPluginScope.current, popupExclusivityGroupId, description)
      if (isExpanded) {
        LongDescription(
          description = truncatedDescription,
          scrollState = scrollState,
          modifier = menuModifier,
        )
      }
      else {
        ShortDescription(
          shortDescription = truncatedDescription,
          canBeCollapsed = canBeExpanded,
          modifier = menuModifier,
          isExpandedToggle = isExpandedToggle
        )
      }
    }
  }
}

@Composable
internal fun ElnoviaContext.ShortDescription(
  shortDescription: String?,
  canBeCollapsed: State<Boolean>,
  modifier: Modifier = Modifier,
  isExpandedToggle: ClosureContext.(Boolean) -> Unit,
) {
  // A null description renders nothing.
  shortDescription ?: return
  boundary {
    // Both branches below use this local helper, so the clickable and selectable forms share the
    // same three-line clamp and padding.
    @Composable
    fun ElnoviaContext.Description(
      shortDescription: String,
      modifier: Modifier = Modifier,
    ) {
      // At most three lines, cut with an ellipsis
      val overflow = ElnoviaParagraphStyle(maxLines = 3, ellipsis = "…")
      UiText(shortDescription,
             style = TextStyleKeys.defaultMultiline,
             paragraphStyle = overflow,
             modifier = modifier.padding(start = 4.dp,
                                         end = 4.dp,
                                         top = 3.dp,
                                         bottom = 2.dp))
    }

    val hoverInteractionSource = remember { MutableInteractionSource() }
    val isHovering by hoverInteractionSource.noriaCollectIsHoveredAsState()

    // In this branch the whole width is clickable, and the click asks for expansion with true. The
    // indication is null, so the rounded hover background is the only hover feedback. The same
    // interaction source drives both the click and isHovering.
    if (canBeCollapsed.value) {
      Description(shortDescription = shortDescription,
                  modifier = modifier
                    .fillMaxWidth()
                    .letIf(isHovering) { it ->
                      it.background(
                        color = theme[ThemeKeys.notificationMoreButtonBackgroundHovered],
                        shape = RoundedCornerShape(size = 4.dp),
                      )
                    }
                    .clickable(hoverInteractionSource, null) { isExpandedToggle(true) })

    }
    else {
      // In this branch the text is selectable but has no click-to-expand. The caller's modifier,
      // which carries the context menu, goes on the container rather than on the text.
      ElnoviaSelectionContainer(modifier = modifier,
                              children = { Description(shortDescription = shortDescription) })
    }
  }
}

/**
 * The builder ignores both of its arguments and always returns a single "Copy Text" item. That
 * item puts descriptionText on the AWT system clipboard with a null owner.
 */
internal fun Modifier.contextMenu(
  pluginScope: PluginScope,
  exclusivityGroupId: PopupExclusivityGroupId,
  descriptionText: String,
): Modifier = menu(exclusivityGroupId = exclusivityGroupId,
                   menuItemsBuilder = { _, _ ->
                     listOf(MenuItem.Action("Copy Text", actionHandler = {
                       Toolkit.getDefaultToolkit().systemClipboard.setContents(StringSelection(descriptionText), null)
                     }))
                   })

@Composable
internal fun ElnoviaContext.LongDescription(
  description: String,
  scrollState: StateCell<ScrollState>,
  modifier: Modifier = Modifier,
) {
  // Heights above 400dp scroll instead of growing. The 28dp edge fade reads the same scrollState
  // as the scroll area, so the fade follows the scroll position.
  ElnoviaSelectionContainer(modifier = modifier
                            // Limit only the height, not the width
                            .heightIn(max = 400.dp)
                            .padding(start = 4.dp, end = 4.dp, top = 3.dp, bottom = 2.dp)
                            .fadeVerticalEdges(28.dp, scrollState),
                          children = {
                            scroll(scrollState = scrollState,
                                   direction = ScrollDirection.VERTICAL,
                                   scrollbarThickness = 4.dp) { UiText(description) }
                          })
}

@Composable
internal fun ElnoviaContext.notificationActionsView(
  notification: NotificationEntity,
  button: NotificationButton?,
  links: List<NotificationLink>?,
  popupExclusivityGroupId: PopupExclusivityGroupId,
) {
  // Nothing is drawn when there is no button and the links are null or empty, so no empty padded
  // row appears.
  if (button == null && links.isNullOrEmpty()) {
    return
  }
  boundary {
    val pluginScope = LocalPluginScope.current
    // The collector is remembered across recompositions and attached to the row's modifier.
    // WithSelector menu entries build their HandlerScope from it.
    val actionContextCollector = remember { ActionContextCollector() }
    // Indent past the notification icon
    val modifier = Modifier
      .actionContextCollector(actionContextCollector)
      .padding(start = defaultIconSize.height + 8.dp,
               top = 10.dp)

    Row(modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)) {
      if (button != null) {
        notificationButtonView(notification, button, actionContextCollector, popupExclusivityGroupId)
      }
      links?.forEach { link ->
        notificationLinkView(notification, link)
      }
    }
  }
}

@Composable
internal fun ElnoviaContext.notificationButtonView(
  notification: NotificationEntity,
  action: NotificationButton,
  actionContextCollector: ActionContextCollector,
  popupExclusivityGroupId: PopupExclusivityGroupId,
) {
  val pluginScope = LocalPluginScope.current
  // Only Primary buttons get the primary style; Secondary and WithSelector use the default button
  // style.
  val style = when (action) {
    is NotificationButton.Primary -> primaryButtonStyle()
    is NotificationButton.Secondary -> buttonStyle()
    is NotificationButton.WithSelector -> buttonStyle()
  }
  if (action is NotificationButton.WithSelector) {
    // Menu entries do not receive a handler scope of their own. One is built here from the row's
    // collector, with Initiator.Accessibility as the initiator. The main part of the split button
    // uses the scope it is called with.
    val handlerScope = HandlerScope(actionContextCollector, Initiator.Accessibility)
    val menuActions = action.menuActions.map { link ->
      MenuItem.Action(link.text, enabled = link.enabled, actionHandler = {
        link.perform(handlerScope, notification)
        markNotificationAsRead(pluginScope, notification)
      })
    }
    SplitButton(
      action.text,
      menuActions = menuActions,
      menuPopupExclusivityGroupId = popupExclusivityGroupId,
    ) {
      // The action runs before the notification is marked read. The read mark is queued through
      // changeAsync and does not block the action.
      action.perform(this, notification)
      markNotificationAsRead(pluginScope, notification)
    }
  }
  else {
    Button(text = action.text,
           style = style) {
      action.perform(this, notification)
      markNotificationAsRead(pluginScope, notification)
    }
  }
}

@Composable
internal fun ElnoviaContext.notificationLinkView(
  notification: NotificationEntity,
  action: NotificationLink,
) {
  val pluginScope = LocalPluginScope.current
  Link(
    text = action.text,
    enabled = action.enabled,
    isExternalLink = action is NotificationLinkExternal,
    action = {
      action.perform(this, notification)
      markNotificationAsRead(pluginScope, notification)
    }
  )
}

@Composable
internal fun ElnoviaContext.notificationTitleActionsView(
  mode: NotificationRenderMode,
  time: NotificationTime,
  closeButtonAction: ClosureContext.() -> Unit,
  isExpanded: Boolean,
  isExpandedToggle: ClosureContext.(Boolean) -> Unit,
  isHovering: State<Boolean>,
) {
  boundary {
    // The slot is 32dp wide when the mode shows time and 20dp otherwise. Either way it is 20dp
    // high.
    val minWidth = if (mode.showTime) 32.dp else 20.dp
    Box(modifier = Modifier
          .widthIn(min = minWidth)
          .height(height = 20.dp),
        contentAlignment = Alignment.CenterEnd) {
      // The first match wins. While expanded, the collapse button shows even under hover, so the
      // close button is unreachable until collapse. When not hovered, the time shows only if the
      // mode allows it; otherwise the box stays empty.
      when {
        isExpanded -> notificationTitleExpandButton(isExpandedToggle)
        isHovering.value -> notificationCloseButton(closeButtonAction)
        mode.showTime -> UiText(time.getTime().caption)
      }
    }
  }
}

@Composable
internal fun ElnoviaContext.notificationTitleExpandButton(
  isExpandedToggle: ClosureContext.(Boolean) -> Unit,
) {
  boundary {
    DimmedGhostButton(
      label = IconKeys.collapse,
      modifier = Modifier.tooltip("Collapse"),
      action = { isExpandedToggle(false) })
  }
}

@Composable
internal fun ElnoviaContext.notificationCloseButton(
  closeButtonAction: ClosureContext.() -> Unit,
) {
  boundary {
    DimmedGhostButton(
      label = IconKeys.close,
      action = { closeButtonAction() })
  }
}

internal fun markNotificationAsRead(pluginScope: PluginScope, notification: NotificationEntity) {
  // The change runs asynchronously, so the entity may already be gone, for example after a
  // list-mode delete. The existence check makes the write a no-op in that case.
  pluginScope.changeAsync {
    if (notification.exists()) {
      notification.state = NotificationState.READ
    }
  }
}

private fun deleteNotification(pluginScope: PluginScope, notification: NotificationEntity) {
  pluginScope.changeAsync {
    // If the entity no longer exists, takeIfExists yields null and nothing is deleted. A repeated
    // close on an already deleted notification therefore does nothing.
    notification.takeIfExists()?.let {
      delete(it)
    }
  }
}

private val ElnoviaContext.notificationViewHeaderMinHeight: Dp
  @Composable get() = defaultIconSize.height + 4.dp

/**
 * A 200 ms linear tween, generic over the animated value type.
 */
internal fun <T> notificationAnimationSpec(): TweenSpec<T> = tween(200, easing = LinearEasing)

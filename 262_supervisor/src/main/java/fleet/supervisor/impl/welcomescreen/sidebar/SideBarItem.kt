/*
 * Builds the welcome screen sidebar entries: composable row views for plain items and host items,
 * a section header in the secondary text color, and ListItem factories that wrap them under
 * WelcomeScreenItemKey keys. The item views take their colors from itemCellColors(opts), so the
 * state carried in ItemOpts decides the fill, and they hand the row content to separate closure
 * objects. HostListItem looks up the host's supervisor first and returns null when there is none.
 * The separator and collaboration header are single shared top-level items with fixed custom keys.
 */
package fleet.supervisor.impl.welcomescreen.sidebar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.entity
import fleet.compose.theme.getTheme
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.keys.ThemeKeys
import fleet.dock.connectors.WelcomeScreenItemKey
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.api.components.HostStatus
import fleet.supervisor.api.components.getHostStatus
import fleet.supervisor.impl.ship.ShipHostSupervisorEntity
import fleet.supervisor.impl.welcomescreen.host.toWelcomeScreenItemKey
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.model.ThemeKey
import elnovia.ui.components.list.ListItem
import elnovia.ui.core.boundary

@Composable
fun ElnoviaContext.SideBarItemView(icon: ThemeKey<String>?, text: String, opts: ItemOpts, modifier: Modifier = Modifier) {
    boundary {
        // Colors are computed once per item and used twice: for the row background here and in the
        // content closure, so the fill and the inner icon or text follow the same ItemOpts.
        val colors = itemCellColors(opts)

        // Background comes before padding in the modifier chain, so the 6dp rounded fill also
        // covers the 24dp horizontal and 10dp vertical padding.
        Row(
            modifier
                .background(
                    colors.fill,
                    RoundedCornerShape(6.dp))
                .padding(horizontal = 24.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            content = SideBarItemSideBarItemViewClosure1x1(icon, colors, text)
        )
    }
}

@Composable
fun ElnoviaContext.SideBarHostItemView(status: HostStatus, text: String, opts: ItemOpts, modifier: Modifier = Modifier) {
    boundary {
        val colors = itemCellColors(opts)
        // Same row layout as SideBarItemView; only the content differs, taking a HostStatus where
        // the plain item takes an optional icon key.
        Row(
            modifier
                .background(
                    colors.fill,
                    RoundedCornerShape(6.dp))
                .padding(horizontal = 24.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            content = SideBarItemSideBarHostItemViewClosure1x1(status, text, colors)
        )
    }
}

@Composable
fun ElnoviaContext.SideBarSectionHeaderView(text: String, modifier: Modifier = Modifier) {
    val theme = getTheme()
    // The 24dp horizontal padding matches the item rows, so header text lines up with item text;
    // wrapContentWidth(Alignment.Start) keeps the header at its text width, pinned left.
    UiText(text, theme[ThemeKeys.textSecondary], modifier = modifier.wrapContentWidth(Alignment.Start).padding(horizontal = 24.dp, vertical = 10.dp))
}

fun KeyListItem(key: WelcomeScreenItemKey): ListItem<WelcomeScreenItemKey> {
    // The one key fills all three key arguments of ListItem.
    return ListItem(key, key, key, content = SideBarItemKeyListItemClosure(key))
}

fun HostListItem(host: ShipHostEntity): ListItem<WelcomeScreenItemKey>? {
    val key = host.toWelcomeScreenItemKey()
    // The entity lookup or its supervisor field may give null; either case leads to the null
    // return below.
    val supervisorEntity = entity(ShipHostSupervisorEntity.Key, host.supervisorKey)
    val supervisor = supervisorEntity?.supervisor
    if (supervisor != null) {
        return ListItem(key, key, key) { opts ->
            val hostParams = memo { host.hostParams.get(supervisor.hostParamsSerializer) }
            val hostId = memo { host.hostId.get(supervisor.hostIdSerializer) }
            val displayName = supervisor.shortDisplayName(hostId, hostParams)
            // The label is the supervisor name, a colon and the short display name. Host status is
            // read each time the content runs.
            SideBarHostItemView(host.getHostStatus(), text = "${supervisor.name}: $displayName", opts)
        }
    } else {
        // Hosts without a supervisor yield no item, so callers must skip nulls.
        return null
    }
}

private val SectionSpacerKey = WelcomeScreenItemKey.Custom("separator")

val SectionSeparatorItem: ListItem<WelcomeScreenItemKey> = ListItem(SectionSpacerKey, SectionSpacerKey, SectionSpacerKey, false, content = SideBarItemSectionSeparatorItemClosure)


private val CollaborationSectionHeaderKey = WelcomeScreenItemKey.Custom("collaboration-separator")
/**
 * The header text is fixed, and the item uses a custom key that is separate from the separator's
 * key.
 */
val CollaborationHeaderItem: ListItem<WelcomeScreenItemKey> = ListItem(CollaborationSectionHeaderKey, CollaborationSectionHeaderKey, CollaborationSectionHeaderKey, false) { SideBarSectionHeaderView("COLLABORATION") }

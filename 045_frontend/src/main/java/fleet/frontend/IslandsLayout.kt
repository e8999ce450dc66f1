/*
 * Builds typed settings keys for the islands layout and passes the current value of each layout
 * settings key into the matching IslandsLayoutLocals composition local. Composables inside
 * `content` read those locals instead of the keys.
 */
package fleet.frontend

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import kotlinx.serialization.KSerializer
import elnovia.ElnoviaContext
import elnovia.ui.components.IslandsLayoutLocals
import kotlin.reflect.typeOf

/**
 * Reified T lets the key hold its full Kotlin type; `lazy` delays building the KType until it is
 * first read.
 */
internal inline fun <reified T : Any> IslandsLayoutKey(
    key: String,
    defaultValue: T,
    kSerializer: KSerializer<T>,
    islandsLayoutValue: T,
): IslandsLayoutKey<T> =
    IslandsLayoutKey(key,
        lazy { typeOf<T>() },
        defaultValue,
        kSerializer,
        islandsLayoutValue)

@Composable
fun ElnoviaContext.islandsLayoutCompositionLocalSettingsProvider(content: @Composable ElnoviaContext.() -> Unit) {
    // Every `.current` is read when this function composes, and `content` is wrapped so it runs
    // with the ElnoviaContext receiver.
    CompositionLocalProvider(
        IslandsLayoutLocals.localSplitterStyle provides IslandsLayoutKeys.splitterStyleKey.current,
        IslandsLayoutLocals.localTreeItemStyle provides IslandsLayoutKeys.treeItemStyleKey.current,
        IslandsLayoutLocals.localScrollbarStyle provides IslandsLayoutKeys.scrollbarStyleKey.current,
        IslandsLayoutLocals.localMainToolbarStyle provides IslandsLayoutKeys.mainToolbarKey.current,
        IslandsLayoutLocals.useRoundedSelection provides IslandsLayoutKeys.roundedSelectionKey.current,
        IslandsLayoutLocals.localListItemsStyle provides IslandsLayoutKeys.listItemsStyleKey.current,
        IslandsLayoutLocals.localTabsStyle provides IslandsLayoutKeys.tabsStyleKey.current,
        IslandsLayoutLocals.localMenuItemsStyle provides IslandsLayoutKeys.menuItemsStyleKey.current,
        content = { content() },
    )
}

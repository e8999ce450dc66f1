/*
 * Draws a plugin's header as one row of short items: the latest update's version, the star rating,
 * the author, the installed version, a documentation link, the update's size and one button per
 * tag. Every item except the author appears only when its value is present. The values come from
 * the constructor, and the class is used as a composable lambda over RowScope.
 */
package fleet.settings.plugin

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.bundles.PluginVersion
import fleet.compose.theme.components.Button
import fleet.util.formatFileSize

import elnovia.scope
import elnovia.ui.text.Link

internal class PluginViewHeaderClosure1x1x1(private val lastUpdate: PluginUpdate?, private val basicPluginInfo: BasicPluginInfo, private val currentVersion: PluginVersion?) : @Composable (RowScope) -> Unit {

    @Composable override fun invoke(row: RowScope) {
        with(row) {
            if (lastUpdate != null) {
                secondaryUiText("v${lastUpdate.version}")
                Spacer(Modifier.width(12.dp))
            }

            basicPluginInfo.rating?.run {
                // Formats with two decimals, so 4.5 shows as "4.50"; String.format uses the
                // default locale, so the separator can be a comma.
                val formatted = String.format("%.2f", this)
                secondaryUiText("☆$formatted")
                Spacer(Modifier.width(12.dp))
            }

            secondaryUiText(basicPluginInfo.author)

            // The author is always shown, so this gap follows it unconditionally.
            Spacer(Modifier.width(12.dp))

            if (currentVersion != null) {
                secondaryUiText("v${currentVersion.presentableText}")
                Spacer(Modifier.width(12.dp))
            }

            basicPluginInfo.docUrl?.also { docs ->
                Link(
                    "Documentation",
                    onActionPerformed = PluginViewHeaderClosure1x1x1x4x1(docs)
                )
                Spacer(Modifier.width(12.dp))
            }

            // Uses the same lastUpdate as the version above, so size and version appear together
            // or not at all.
            if (lastUpdate != null) {
                secondaryUiText(lastUpdate.size.formatFileSize())
                Spacer(Modifier.width(12.dp))
            }

            // each tag gets its own scope keyed by the tag text
            basicPluginInfo.tags?.forEach { tag ->
                scope(tag) {
                    // Every tag button gets the same click handler object; only the text differs.
                    Button(text = tag, onClick = PluginViewHeaderClosure1x1x1x6x1)
                    Spacer(Modifier.width(8.dp))
                }
            }
        }
    }
}

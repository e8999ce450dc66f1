/*
 * Renders the inline rename UI by registering two renderers: one for the rename input fold and one
 * for the rename info postline. The postline shows a rounded badge that counts the targets to be
 * renamed manually, grouped by descriptor class. The badge also shows whether rename on typing is
 * on or off, and offers a link that opens settings at the auto-rename key. The link handler reuses
 * values captured during composition to find the current window and start navigation in the plugin
 * scope.
 */
package fleet.frontend.code.rename.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.intellij.openapi.util.text.Strings
import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.settings.SettingsLocation
import fleet.compose.theme.TestDataKey
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.frontend.actions.getWindowEntity
import fleet.frontend.code.rename.RenameInfoPostline
import fleet.frontend.code.rename.RenameInputFold
import fleet.frontend.code.rename.RenameSettingKeys
import fleet.frontend.foldingRenderer
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.SettingsNavigationTarget
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.settingsViewType
import fleet.frontend.postlineRenderer
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.saga
import elnovia.ElnoviaContext
import elnovia.ui.core.Initiator
import elnovia.ui.events.HandlerScope

val RenameTestInputFieldVisibleKey = TestDataKey<Unit>("rename.test.input.ready")

/**
 * Both renderers only forward to composables: the input fold goes to rename, and the postline goes
 * to renamePostline. The postline's range argument is ignored.
 */
fun ContributionScope.renameUIExt() {
    foldingRenderer(RenameInputFold::class) { foldContext, inputFold ->
        rename(foldContext, inputFold)
    }
    postlineRenderer(RenameInfoPostline::class) { context, postline, range ->
        context.renamePostline(postline)
    }
}

@Composable
internal fun ElnoviaContext.renamePostline(postline: RenameInfoPostline) {
    // If the session entity no longer exists, or has no initial leaf text, nothing at all is
    // emitted, not even the leading spacer.
    val initialLeafText = postline.renameSessionEntity.takeIfExists()
        ?.initialLeafText ?: return
    Row {
        // The spacer comes before the dependent-rename check, so dependent renames still reserve
        // the 4dp gap even though they get no badge.
        Spacer(modifier = Modifier.width(4.dp))
        // Dependent renames show no info badge
        if (postline.renameSessionEntity.isDependentRename) return@Row
        Row(
            modifier = Modifier
                .surface(
                    backgroundColor = theme[ThemeKeys.renamePostlineBackground],
                    borderThickness = Thickness.regular,
                    borderColor = theme[ThemeKeys.renamePostlineBorder],
                    shape = RoundedCornerShape(10.dp)
                )
                .padding(horizontal = 8.dp, vertical = 2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Targets are counted per descriptor class and joined with the default ", " separator.
            // For example, three targets of a class named Foo and one of a class named Bar give "3
            // Foos, 1 Bar", with Foo in its pluralized form.
            val target = postline.renameSessionEntity.targetEntitySet
                .groupingBy { it.elementDescriptor::class }
                .eachCount()
                .entries
                .joinToString {
                    val type = it.key.simpleName
                    val count = it.value.toLong()
                    "$count ${type?.let { name -> maybePluralize(name, count) }}"
                }
            // Both values are read during composition because the click handler runs later,
            // outside composition, where they cannot be obtained.
            val actionContextCollector = handlerScope.actionContextCollector
            val pluginScope = scope()
            Text("$target will be renamed manually", Modifier)
            Spacer(modifier = Modifier.width(4.dp))
            Icon(Icons.InformationOutline, "Information icon", modifier = Modifier.size(12.dp))
            Spacer(modifier = Modifier.width(4.dp))
            Text("Rename on typing is ${
                if (postline.renameSessionEntity.enabled) "on" else "off"
            }", Modifier)
            Spacer(modifier = Modifier.width(4.dp))
            Link(
                text = "Change settings",
                onClick = {
                    val eventContext = HandlerScope(actionContextCollector, Initiator.MouseEvent)
                    val windowEntity = eventContext.actionContext.getWindowEntity()

                    pluginScope.saga {
                        // Settings open scrolled to the auto-rename-on-typing key at the local
                        // location, which controls the on/off state shown above.
                        navigate(
                            targetType = settingsViewType,
                            parameters = SettingsNavigationTarget.LocationAndSettingsKey(
                                settingKey = RenameSettingKeys.autoRenameOnTyping.key,
                                location = SettingsLocation.LOCAL
                            ),
                            showOpts = ShowOpts(windowEntity = windowEntity)
                        )
                    }
                },
                modifier = Modifier
                    .padding(vertical = 2.dp)
                    .semantics {
                        // These automation names let UI tests locate the link.
                        testData[automationNameKey] = "Change settings"
                        testData[automationNodeTypeKey] = "Link"
                    },
                style = TextLinkStyleOf(
                    color = theme[ThemeKeys.textLinkForeground],
                    hoverColor = theme[ThemeKeys.textLinkActiveForeground],
                    alwaysUnderline = true
                ),
                pointerCursor = true,
            ) {
                annotatedString("Change settings")
            }
        }
    }
}

/**
 * Only a count of exactly 1 keeps the word singular. So 0, 2 or a negative count all return the
 * pluralized form.
 */
internal fun maybePluralize(word: String, count: Long): String {
    return when (count) {
        1L -> word
        else -> Strings.pluralize(word)
    }
}

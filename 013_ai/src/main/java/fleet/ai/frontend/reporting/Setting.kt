/*
 * Registers a local-only boolean setting that decides whether detailed AI usage data may be
 * logged, and keeps the AI event logger in step with it. The settings block gives the key a
 * checkbox with explanatory text in the data-sharing group and sets its priority. A separate
 * worker watches the stored value as a flow and passes each change to the logger, so the logger
 * follows the setting while the worker runs.
 */
package fleet.ai.frontend.reporting

import androidx.compose.ui.text.LinkAnnotation

import fleet.common.fusEntity
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.compose.theme.theme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.dock.connectors.fus.FusApiKind
import fleet.frontend.document.querySettingsKey
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.queryAsFlow
import fleet.plugins.misc.frontend.settings.checkboxWithDetails
import fleet.util.enumSetOf

/**
 * Defaults to false, so detailed logging stays off until the user turns it on; the value is stored
 * only in the LOCAL location.
 */
val aiFusAllowedKey: SettingsKey<Boolean> = fleet.common.settings.SettingsKey<Boolean>("fus.ai.sendAllowed", false, locations = enumSetOf(SettingsLocation.LOCAL))

fun ContributionScope.registerAiReporting() {
  settings {
    setting(aiFusAllowedKey) {
      ui {
        presentableName = "Allow detailed data collection for JetBrains AI Assistant"
        group = SettingsGroups.dataSharing
        // The renderer passes the same key, document and matcher to the checkbox helper, so the
        // checkbox reads and writes this setting; the third argument is ignored.
        renderer { lazyDocument, matcher, _ ->
          checkboxWithDetails(aiFusAllowedKey, lazyDocument, matcher) {
            val dimmed = theme[ThemeKeys.textDimmed]

            UiText(
              text = buildThemedAnnotatedString {
                text(
                  """
                  To measure and improve integration with JetBrains AI, we may log non-anonymous information about its usage, which includes the full text of inputs sent by the IDE to the large language model and its responses, including source code snippets.

                  Even if this setting is disabled, the plugin will send the data essential for this feature to large language model providers and models hosted on JetBrains servers. If you work on a project where you don't want to share your data, you can disable the plugin.${'\u00a0'}
                  """.trimIndent(),
                  color = dimmed,
                )

                // The non-breaking spaces here and at the end of the first paragraph stop a line
                // break at those joins.
                text("The data sent complies with the${'\u00a0'}", color = dimmed)
                link(
                  "JetBrains Data Collection and Use Policy",
                  linkAnnotation = LinkAnnotation.Url("https://www.jetbrains.com/help/ai/data-collection-and-use-policy.html"),
                )
                text(".", color = dimmed)
              },
              textStyle = TextStyleKeys.defaultMultiline,
              paragraphStyle = ElnoviaParagraphStyle.multiline,
            )
          }
        }
      }
    }
    // Gives this setting a priority of 90 within the settings registration.
    changeSettingPriority(aiFusAllowedKey, 90)
  }

  worker("send aiFusAllowedKey updates to AiFusApi") {
    // Each value the query emits goes to setAllowed, so the logger's permission tracks the
    // setting; collect keeps suspending while the worker lives.
    queryAsFlow { querySettingsKey(aiFusAllowedKey, null) }.collect { fusEntity(FusApiKind.Ai).fusApi.eventLogger.setAllowed(it) }
  }
}

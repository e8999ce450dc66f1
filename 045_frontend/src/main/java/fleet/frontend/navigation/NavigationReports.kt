/*
 * Declares a counter-type usage-statistics group for navigation, with a single file-opened event
 * that records the navigation type, the file extension and the file size. registerNavigationEvents
 * adds that group to a contribution scope under the main reporting API kind.
 */
package fleet.frontend.navigation

import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope
import com.jetbrains.fus.reporting.schema.EnumEventField
import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventLogGroup
import fleet.frontend.editor.scratch.FileTypesValidator

fun ContributionScope.registerNavigationEvents() {
  eventLogGroup(NavigationReports::EventGroup, FusApiKind.Main)
}

internal object NavigationReports {
    enum class NavigationType {
        NewTab,
        NavigateToExistingTab,
        NavigateToView,
    }

    /**
     * Extension values are checked against the custom rule named by FileTypesValidator.RULE_ID.
     */
    private val FileTypeField = EventFields.StringValidatedByCustomRule("extension", FileTypesValidator.RULE_ID, "extension of a file")
    /**
     * Each enum constant is reported through toString, which gives its name, such as NewTab.
     */
    private val NavigationTypeField = EnumEventField("navigationType", NavigationType::class.java, "what navigation action was taken") { it.toString() }
    private val FileSizeField = EventFields.Long("size", "size in kb, 1/2/4/..., -1 if not known")
    val EventGroup = EventLogGroup("fleet.navigation",
                                   16,
                                   EventLogGroup.Type.COUNTER)
    val OpenedEvent = EventGroup.registerEvent("file.opened", NavigationTypeField, FileTypeField, FileSizeField, "Navigation to a file")

}

/*
 * Registers a devkit tool view that lists the navigation history of every tab group. On render it
 * walks all TabGroupEntity instances. For each group with recorded places, it prints the group's
 * tool position and then one line per place. The current place gets an arrow and semi-bold weight,
 * and places whose view entity is null get "[x]". Each group's rendering is bracketed by
 * enterScope and exitScope on elnoviaState, so those two calls must stay paired.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import com.jetbrains.rhizomedb.byEntityType
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.ToolPosition
import fleet.frontend.layout.toToolPosition
import fleet.frontend.navigation.viewType
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewTypeId
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.serializer
import elnovia.impl.enterScope
import elnovia.impl.exitScope
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection

fun ContributionScope.navigationHistoryView() {
  viewType(ViewTypeId( "navigation-history"), serializer<Unit>()) {
    displayName = "Navigation History"
    defaultPosition = ToolPosition.RightPanel
    navigateAcrossTabGroups = true

    defaultLocation {
      // Declares internalMode as a required data key for this view's default location, alongside
      // the new and jump actions.
      required(FleetDataKeys.internalMode)
      defineNewAction()
      defineJumpAction()

      DefaultLocation {}
    }

    Open {
      View {
        Renderer {
          scroll(ScrollDirection.VERTICAL) {
            Column {
                  byEntityType(TabGroupEntity::class).forEach {
                    val tabGroup =  it
                    // each tab group renders in its own scope keyed by its entity id
                    elnoviaState?.enterScope(tabGroup.eid)
                    val history = tabGroup.navigationHistory
                    if (history.places.isNotEmpty()) {
                      // A group with no resolvable tool position is labeled "<Unknown>" instead of
                      // being skipped.
                      UiText(tabGroup.toToolPosition()?.name ?: "<Unknown>")
                      // The position is an index into places, so position 2 marks the third entry
                      // as current; an out-of-range position marks no entry.
                      val currentPosition = tabGroup.navigationHistory.position
                      history.places.forEachIndexed { index, place ->
                        val isCurrent = index == currentPosition
                        // The current check comes first, so a current place whose view entity is
                        // null shows "-> " rather than "[x] ".
                        val prefix = when {
                          isCurrent -> "-> "
                          place.viewEntity == null -> "[x] "
                          else -> ""
                        }
                        val fontWeight =  if (isCurrent) TextStyleKeys.defaultSemiBold else TextStyleKeys.default
                        UiText("$prefix${place.location.id.id}: ${place.location.location}",
                          style = ElnoviaParagraphStyle.multiline, textStyle = fontWeight)
                      }
                    }
                    // This runs for every group, including ones with empty history, so each
                    // enterScope above is matched.
                    elnoviaState?.exitScope()
                  }
            }
          }
        }
      }
    }


  }
}

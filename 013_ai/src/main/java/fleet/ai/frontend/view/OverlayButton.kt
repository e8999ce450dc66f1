/*
 * Lets a chat element taller than the collapsed height be capped and toggled open from a bottom
 * overlay button. overlayBtn draws the toggle and overlayBtnModifier sets the height cap. Both
 * read the same per-entity durable flag, so a click flips the flag and the modifier's max height
 * follows.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.Entity

import fleet.compose.theme.theme
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.IconSide
import fleet.compose.theme.components.buttonStyle
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.db.durableState

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.OverlayButtonPosition
import elnovia.ui.components.overlayButton

/**
 * Height cap while collapsed, and the threshold above which a toggle appears.
 */
private val collapsedHeight = 400.dp

// Shows an expand/collapse toggle only when the preferred height exceeds the collapsed height.
@Composable
fun ElnoviaContext.overlayBtn(entity: Entity, preferredHeight: Dp, content: @Composable ElnoviaContext.() -> Unit) {
  val expandedState = expandedState(entity)
  overlayButton(OverlayButtonPosition.Bottom, AiChatOverlayHostKey, onRender = {
    if (collapsedHeight < preferredHeight) {
      val expanded = read(expandedState)
      Button(
        modifier = Modifier.background(theme[ThemeKeys.backgroundPrimary], buttonStyle().decorations.shape),
        text = when (expanded) {
          true -> "Collapse"
          else -> "Expand"
        },
        icon = when (expanded) {
          true -> IconKeys.collapse
          else -> IconKeys.expand
        },
        side = IconSide.Right,
        onClick = {
          expandedState.update { !it }
        }
      )
    }
  }, contents = content)
}

@Composable
fun ElnoviaContext.overlayBtnModifier(entity: Entity, preferredHeight: Dp): Modifier {
  // With preferredHeight 600.dp the cap is 400.dp until expanded, then 600.dp. With 300.dp the cap
  // is always 300.dp and no flag is read.
  return if (collapsedHeight < preferredHeight) {
    val expandedState = expandedState(entity)
    if (read(expandedState)) {
      Modifier.heightIn(max = preferredHeight)
    } else {
      Modifier.heightIn(max = collapsedHeight)
    }
  }
  else {
    Modifier.heightIn(max = preferredHeight)
  }
}

@Composable
private fun ElnoviaContext.expandedState(entity: Entity): StateCell<Boolean> {
  // The key joins the entity's class name and eid, so each entity keeps its own flag, which starts
  // false (collapsed).
  return durableState(entity, "ai chat ${entity.javaClass.simpleName} expanded state: ${entity.eid}") { false }
}

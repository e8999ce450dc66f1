/*
 * Renders the AI chat empty state: a full-size box holding a padded column anchored at the
 * centre-start, whose content is built from the empty state and the list of chats that already
 * hold components. The BoxScope overload only picks a context and hands off to the main one.
 * KeyStrokes lays shortcuts out in two side-by-side columns, with key chips on the left and names
 * with locations on the right. Keystroke draws one rounded chip per key label.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.entities
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.compose.theme.components.UiText
import fleet.compose.theme.theme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext

@Composable
fun ElnoviaContext.chatEmptyState(emptyState: AiChatEmptyState) {
  // only chats that already contain at least one component
  val recentChats = AiChatEntity.all().filter {
    // A chat counts only if the lookup on parentChatAttr yields some component entity for it; all
    // chats are read and filtered again on each recomposition of this function.
    ChatComponentEntity.parentChatAttr.entities(it).isNotEmpty()
  }

  BoxWithConstraints(Modifier.fillMaxSize()) {
    // The column sits at the vertical middle against the left edge, inset by 36 dp on every side.
    Column(
      Modifier.align(Alignment.CenterStart).padding(36.dp),
      content = AiChatEmptyStateRendererChatEmptyStateClosure1x1(emptyState, recentChats)
    )
  }
}

/**
 * [chatEmptyState] inside the content of a Box: the scopes that the view-context layouts give their content are view
 * contexts too; any other scope uses the root context.
 */
@Composable
fun BoxScope.chatEmptyState(emptyState: AiChatEmptyState) =
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).chatEmptyState(emptyState)

@Composable
internal fun ElnoviaContext.KeyStrokes(shortcuts: List<AiKeystrokePromotion>) {
  // An empty list emits nothing at all, not even the outer Row.
  if (shortcuts.isEmpty()) return
  Row {
    // Shortcuts with no keys are dropped from both columns, so each key row stays beside its name.
    val shownShortcuts = shortcuts.filter { it.shortcut(this@KeyStrokes).isNotEmpty() }
    Column {
      // shortcut is called a second time for each kept entry, so it must give the same keys both
      // times for the columns to stay paired.
      val keystrokeRows = shownShortcuts.map { it.shortcut(this@KeyStrokes) }
      keystrokeRows.forEach {
        Keystroke(it)
        // Both columns put the same 8 dp spacer after each entry, so the nth key row and the nth
        // name row start at matching offsets.
        Spacer(Modifier.size(8.dp))
      }
    }
    Column {
      shownShortcuts.forEach {
        // Each name row has a fixed height of 24 dp, with its text centred vertically.
        Row(modifier = Modifier.height(24.dp), verticalAlignment = Alignment.CenterVertically) {
          UiText(it.name, textStyleKey = TextStyleKeys.Default)
          Spacer(Modifier.width(4.dp))
          // The location is drawn in the secondary text colour after a 4 dp gap, which sets it
          // apart from the name.
          val secondaryColor = theme[ThemeKeys.textSecondary]
          UiText(it.location, secondaryColor, TextStyleKeys.Default)
        }
        Spacer(Modifier.size(8.dp))
      }
    }
  }
}

@Composable
internal fun ElnoviaContext.Keystroke(shortcut: List<String>) {
  // A minimum width of 60 dp keeps a row with only one short key from narrowing the left column.
  Row(modifier = Modifier.widthIn(min = 60.dp)) {
    shortcut.forEach { keystrokeLabel ->
      Box(
        modifier = Modifier
          .background(
            theme[ThemeKeys.secondaryButtonBackgroundHovered],
            RoundedCornerShape(CornerSize(4.dp)),
          ),
        content = AiChatEmptyStateRendererKeystrokeClosure1x1x1(keystrokeLabel)
      )
      // A 4 dp gap follows every chip, including the last one.
      Spacer(Modifier.width(4.dp))
    }
  }
}

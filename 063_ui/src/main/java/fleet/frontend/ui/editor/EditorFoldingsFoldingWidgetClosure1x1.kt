/*
 * Draws a fold indicator in a box that fades in and out through AnimatedVisibility and runs
 * onClick when clicked. It is shown when visible by default or while hovered. Each instance holds
 * fixed constructor values, so a change in hover state arrives as a new instance.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.dp
import fleet.compose.theme.theme
import fleet.compose.theme.components.modifiers.clickable
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ui.events.HandlerScope

internal class `EditorFoldingsFoldingWidgetClosure1x1` : @Composable (BoxScope) -> Unit {
  private val `visibleByDefault`: Boolean

  private val `isHovered`: Boolean

  private val `onClick`: (HandlerScope) -> Unit

  private val `content`: @Composable (BoxScope) -> Unit

  constructor(
    visibleByDefault: Boolean,
    isHovered: Boolean,
    onClick: (HandlerScope) -> Unit,
    content: @Composable (BoxScope) -> Unit,
  ) {
    this.`visibleByDefault` = visibleByDefault
    this.`isHovered` = isHovered
    this.`onClick` = onClick
    this.`content` = content
  }

  @Composable override fun invoke(`boxScope`: BoxScope) {
    elnovia.impl.Runtime.enterScope(`boxScope`, 252)
    // The indicator is shown permanently or only while hovered
    val `visible`: Boolean = `visibleByDefault` || `isHovered`
    val `enter`: EnterTransition = fadeIn(`enterAnimationSpec`)
    val `exit`: ExitTransition = fadeOut(`exitAnimationSpec`)
    // The animated content is built through Runtime.closure with these three values as keys;
    // visibleByDefault stays out because it only feeds visible, outside the closure.
    val `keys`: Array<Any?> = arrayOf(`isHovered`, `onClick`, `content`)
    val `animatedContent`: (@Composable (AnimatedVisibilityScope) -> Unit) = elnovia.impl.Runtime.closure<@Composable (AnimatedVisibilityScope) -> Unit>(`keys`, { `scope`: AnimatedVisibilityScope ->
      val `bgColour`: Color = if (`isHovered`) {
        // The hover colour is read from the theme of the animation scope; when not hovered,
        // Color.Unspecified goes to background instead.
        `scope`.theme.get(ThemeKeys.`editorFoldIndicatorBackgroundHovered`)
      } else {
        Color.Unspecified
      }
      // The pointer change is dropped, so onClick receives only the handler scope.
      val `clickHandler`: (HandlerScope, PointerInputChange) -> Unit = elnovia.impl.Runtime.closure(arrayOf<Any?>(`onClick`), { `handlerScope`: HandlerScope, _: PointerInputChange ->
        `onClick`(`handlerScope`)
      }) as ((HandlerScope, PointerInputChange) -> Unit)
      (`boxScope` as elnovia.ElnoviaContext).Box(Modifier.background(`bgColour`, RoundedCornerShape(4.dp)).clickable(`clickHandler`), content = `content`)
    })
    // For example, with visibleByDefault false, a change of isHovered from false to true fades the
    // box in, and with both false it fades out.
    AnimatedVisibility(`visible`, enter = `enter`, exit = `exit`, content = `animatedContent`)
    elnovia.impl.Runtime.exitScope(`boxScope`)
  }
}

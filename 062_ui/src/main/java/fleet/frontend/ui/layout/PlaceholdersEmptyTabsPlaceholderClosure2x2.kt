/*
 * Draws a clickable close icon inside a box and wires its click to a closure that receives the
 * plugin scope, the close callback and the optional tab group. One remembered interaction source
 * feeds both the hoverable modifier and the collected hover state. That hover state decides
 * whether the dimmed text colour is applied as the icon tint. Every runtime scope opened here is
 * closed before the next one at the same level opens, so the nesting stays balanced.
 */
package fleet.frontend.ui.layout

import androidx.compose.runtime.Composable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.onClick
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon

import com.jetbrains.rhizomedb.ChangeScope

import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.defaultIconSize
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.TabGroupEntity
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext

/**
 * tabGroup may be null, and it is passed unchanged to the click closure together with onClose.
 */
internal class PlaceholdersEmptyTabsPlaceholderClosure2x2(
  private val pluginScope: PluginScope,
  private val onClose: (ChangeScope, TabGroupEntity) -> Unit,
  private val tabGroup: TabGroupEntity?
) : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(boxScope: BoxScope) {
    // The BoxScope handed in must really be an ElnoviaContext; any other scope makes this cast
    // throw ClassCastException.
    val elnoviaContext = boxScope as ElnoviaContext
    elnovia.impl.Runtime.enterScope(elnoviaContext, 1168)
    run {
      val iconKey = IconKeys.close
      val pluginScope = pluginScope
      val onClose = onClose
      val tabGroup = tabGroup
      elnovia.impl.Runtime.enterScope(elnoviaContext, 756)
      val size = elnoviaContext.defaultIconSize
      elnovia.impl.Runtime.exitScope(elnoviaContext)
      val modifier: Modifier = Modifier
      val color: Color = elnoviaContext.theme[ThemeKeys.textDimmed]
      elnovia.impl.Runtime.enterScope(elnoviaContext, 757)
      // remember keeps one interaction source across recompositions, so hover events recorded by
      // hoverable are the same ones read back as hoveredState.
      val interactionSource: MutableInteractionSource = elnoviaContext.remember { MutableInteractionSource() }
      elnovia.impl.Runtime.exitScope(elnoviaContext)
      val hoveredState: State<Boolean> = interactionSource.noriaCollectIsHoveredAsState(elnoviaContext)
      elnovia.impl.Runtime.enterScope(elnoviaContext, 758)
      // The hand cursor, hover tracking and click come first, and the caller's modifier (here the
      // empty Modifier) is appended last with then.
      val clickableModifier: Modifier = Modifier
        .pointerHoverIcon(PointerIcon.Hand)
        .hoverable(interactionSource)
        .onClick(onClick = PlaceholdersEmptyTabsPlaceholderClosure2x2x1(pluginScope, onClose, tabGroup))
        .then(modifier)
      // The tint map holds a single "icon" entry, and passing null instead leaves the icon with
      // its default colouring.
      val tintStatus: Map<String, Color> = mapOf("icon" to color)
      // the icon is drawn dimmed unless hovered
      elnoviaContext.Icon(
        iconKey,
        size,
        clickableModifier,
        if (!hoveredState.value) tintStatus else null
      )
      elnovia.impl.Runtime.exitScope(elnoviaContext)
      Unit
    }
    elnovia.impl.Runtime.exitScope(elnoviaContext)
  }
}

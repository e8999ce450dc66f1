/*
 * Builds the expanded problems row in the editor status area, from left to right: an optional
 * auto-import widget, one card for each problem type with its count, a popup menu button and a
 * close-problems button. Spacers sit between the parts, and several spacer widths scale with
 * labelOffset. Every child is wrapped in a matched Runtime enterScope and exitScope pair on the
 * same context. Each card is also nested in a state scope keyed by its type. The constructor
 * captures all inputs, and they are passed unchanged to the card and button closures.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.common.document.EditorEntity
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.ghostButtonStyle
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.editor.autoImportWidgets
import fleet.frontend.editor.components.DaemonInfoType
import fleet.frontend.editor.components.closeProblemsView
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.impl.enterScope
import elnovia.impl.exitScope
import elnovia.memo
import elnovia.model.CommonTrigger
import elnovia.ui.components.PopupDirection
import elnovia.ui.components.PopupPlace
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.iconPopupButton
import elnovia.ui.events.HandlerScope
import elnovia.ui.withModifier

/**
 * Used as the row content lambda. typeToCountList sets which cards appear and their order, and a
 * null or empty filters set means no card is hidden by filtering.
 */
internal class EditorFileStatusCardsExpandedClosure1x1(private val typeToCountList: List<Pair<DaemonInfoType, Int>>, private val labelOffset: Dp, private val pluginScope: PluginScope, private val editorEntity: EditorEntity, private val filters: Set<DaemonInfoType>?, private val reloading: Boolean, private val requestEditorFocus: () -> Unit) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    // This cast assumes the RowScope handed in is also an ElnoviaContext; any other RowScope
    // throws ClassCastException here.
    val context = row as ElnoviaContext
    elnovia.impl.Runtime.enterScope(context, 335)
    // The flag comes from a memoized closure that captures nothing (an empty array), so no
    // captured values feed into the cached result.
    val showAutoImportWidget = context.memo(
      elnovia.impl.Runtime.closure(
        arrayOf<Any?>(), EditorFileStatusCardsExpandedClosure1x1x1
      )
    )
    elnovia.impl.Runtime.exitScope(context)
    if (showAutoImportWidget) {
      // Only the first widget returned is used; if there is none, neither the widget nor its 6dp
      // spacer is drawn.
      val widget = fleet.frontend.editor.autoImportWidgets().firstOrNull()
      if (widget != null) {
        elnovia.impl.Runtime.enterScope(context, 336)
        with(widget) { context.autoImportWidget(this@EditorFileStatusCardsExpandedClosure1x1.editorEntity) }
        elnovia.impl.Runtime.exitScope(context)
        elnovia.impl.Runtime.enterScope(context, 337)
        context.Spacer(Modifier.width(6.dp))
        elnovia.impl.Runtime.exitScope(context)
      }
    }
    // With exactly one card it is always visible, whatever the filters say.
    val singleCard = this.typeToCountList.size == 1
    // The list is walked in reverse, so [(A,3),(B,1)] draws B's card first and A's second, and
    // each card, including the last one, is followed by a 1.5dp spacer.
    for ((type, count) in this.typeToCountList.reversed()) {
      // each card lives in its own state scope keyed by its type
      context.elnoviaState?.enterScope(type)
      elnovia.impl.Runtime.enterScope(context, 338)
      // For example, with filters {A} and types A and B, A is visible and B is not; with filters
      // null or empty, both are visible.
      val visible = singleCard || this.filters.isNullOrEmpty() || type in this.filters
      // The card's closure gets the whole typeToCountList as well as its own type.
      row.ExpandedCard(
        this.labelOffset,
        type,
        visible,
        count,
        this.reloading,
        EditorFileStatusCardsExpandedClosure1x1x3x1(
          this.requestEditorFocus,
          this.pluginScope,
          this.editorEntity,
          type,
          this.typeToCountList
        ))
      elnovia.impl.Runtime.exitScope(context)
      // Scopes close in the reverse of the order they opened: the Runtime scope first, then the
      // per-type state scope.
      context.elnoviaState?.exitScope()
      elnovia.impl.Runtime.enterScope(context, 339)
      context.Spacer(Modifier.width(1.5.dp))
      elnovia.impl.Runtime.exitScope(context)
    }
    elnovia.impl.Runtime.enterScope(context, 340)
    context.Spacer(Modifier.width(2.dp))
    elnovia.impl.Runtime.exitScope(context)
    val icon = IconKeys.moreVertical
    elnovia.impl.Runtime.enterScope(context, 341)
    val ghostStyle = context.ghostButtonStyle()
    elnovia.impl.Runtime.exitScope(context)
    // Copies the ghost style and recolours only the "icon" palette entry with the
    // editorLineNumberDefault theme value; every other decoration is kept.
    val buttonStyle = ghostStyle.copy(
    decorations = ghostStyle.decorations.copy(
      iconPalette = mapOf(
        "icon" to (context as ReadScope).theme.get(ThemeKeys.editorLineNumberDefault)
      )
    )
    )
    // The popup is placed to the right of the button and opens top to bottom.
    val position = PopupPosition(
      place = PopupPlace.Right, direction = PopupDirection.TopToBottom
    )
    elnovia.impl.Runtime.enterScope(context, 344)
    context.iconPopupButton(
      icon,
      position = position,
      style = buttonStyle,
      popup = elnovia.impl.Runtime.closure(
        arrayOf<Any?>(), EditorFileStatusCardsExpandedClosure1x1x5
      )
    )
    elnovia.impl.Runtime.exitScope(context)
    elnovia.impl.Runtime.enterScope(context, 345)
    // This gap is three quarters of labelOffset, so an 8dp offset gives 6dp.
    context.Spacer(Modifier.width(this.labelOffset * 0.75F))
    elnovia.impl.Runtime.exitScope(context)
    elnovia.impl.Runtime.enterScope(context, 348)
    val modifier = Modifier.pointerHoverIcon(PointerIcon.Hand).tooltip("Close Problems", CommonTrigger.Cancel)
    // The closure array captures pluginScope and editorEntity, the same values the click handler
    // inside uses.
    withModifier(context, modifier,
      elnovia.impl.Runtime.closure<@Composable (ElnoviaContext) -> Unit>(
        arrayOf(
          this.pluginScope,
          this.editorEntity
        )
      ) { buttonContext ->
        elnovia.impl.Runtime.enterScope(buttonContext, 347)
        val closeIcon = ThemeKeys.closeIcon
        elnovia.impl.Runtime.enterScope(buttonContext, 346)
        val closeGhostStyle = buttonContext.ghostButtonStyle()
        elnovia.impl.Runtime.exitScope(buttonContext)
        // Uses the same recolouring as the menu button so both icons match the line-number colour.
        val closeButtonStyle = closeGhostStyle.copy(
        decorations = closeGhostStyle.decorations.copy(
          iconPalette = mapOf(
            "icon" to (buttonContext as ReadScope).theme.get(ThemeKeys.editorLineNumberDefault)
          )
        )
        )
        buttonContext.GhostButton(
          closeIcon,
          style = closeButtonStyle,
          onClick = elnovia.impl.Runtime.closure<(HandlerScope) -> Unit>(
            arrayOf(
              this.pluginScope,
              this.editorEntity
            )
          ) {
            // The close goes through pluginScope.changeAsync instead of being called directly in
            // the click handler.
            this.pluginScope.changeAsync { closeProblemsView(editorEntity) }
          }
        )
        elnovia.impl.Runtime.exitScope(buttonContext)
      }
    )
    elnovia.impl.Runtime.exitScope(context)
    elnovia.impl.Runtime.enterScope(context, 349)
    // The trailing gap is one sixth of labelOffset; for example, 12dp gives 2dp.
    context.Spacer(Modifier.width(this.labelOffset / 6))
    elnovia.impl.Runtime.exitScope(context)
  }

}

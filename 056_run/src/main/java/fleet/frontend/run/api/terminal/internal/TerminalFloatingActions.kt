/*
 * Lets code attach keyed actions to a terminal output holder and shows them together in one
 * floating toolbar. Adding an action stores an entity holding its key, its holder and its
 * renderer, and a key the holder already uses is refused. Removing an action deletes the matching
 * entities. The toolbar composable reads those entities back, sorts them by key and draws each
 * renderer in its own scope, with 8 dp between neighbours.
 */
package fleet.frontend.run.api.terminal.internal

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.output.EntityWithOutput
import fleet.compose.theme.components.FloatingToolbar
import elnovia.ElnoviaContext
import elnovia.scope

/**
 * The run node argument is ignored. Actions are ordered by key string, so "a" comes before "b",
 * and nothing is drawn when the holder has no actions.
 */
val TerminalExtensibleFloatingToolbar: @Composable ElnoviaContext.(RunNodeEntity?, EntityWithOutput) -> Unit = { _, outputHolder ->
  val actions = entities(TerminalToolbarActionEntity.OutputHolderAttr, outputHolder).sortedBy { it.key }

  if (actions.isNotEmpty()) {
    FloatingToolbar {
      actions.forEachIndexed { i, action ->
        if (i != 0) Spacer(Modifier.width(8.dp))
        // Keying each scope by action key keeps every renderer's state attached to its action across
        // recompositions.
        scope(action.key) { action.renderer(this) }
      }
    }
  }
}

fun ChangeScope.addTerminalToolbarAction(key: String, holder: EntityWithOutput, renderer: (ElnoviaContext) -> Unit) {
  // Keys are checked only within this holder, so the same key may still be used on another holder.
  require(entities(TerminalToolbarActionEntity.OutputHolderAttr, holder).all { it.key != key }) {
    "Terminal toolbar action key $key not unique"
  }

  new(TerminalToolbarActionEntity) {
    it[TerminalToolbarActionEntity.KeyAttr] = key
    it[TerminalToolbarActionEntity.OutputHolderAttr] = holder
    it[TerminalToolbarActionEntity.RendererAttr] = renderer
  }
}

fun ChangeScope.removeTerminalToolbarAction(key: String, holder: EntityWithOutput) {
  // Finds every action with this key across all holders, then keeps only this holder's, so an
  // unknown key deletes nothing.
  entities(TerminalToolbarActionEntity.KeyAttr, key)
    .filter { it.outputHolder == holder }
    .forEach(::delete)
}

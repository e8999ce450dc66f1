/*
 * Forwards the parent entity's terminal size to the alacritty process as Resize control messages.
 * invoke launches a collector in the given scope and returns at once. Null sizes are dropped, and
 * debouncing sends only the last size of a burst that settles for 30 ms.
 */
package fleet.workspace.run.impl.terminal

import com.jetbrains.rhizomedb.entities
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.impl.TerminalOwnerEntity
import fleet.kernel.queryAsFlow
import fleet.protocol.run.AlacrittyControl
import fleet.workspace.run.api.AlacrittyOutputEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal class AlacrittyResizeAlacrittyTerminalClosure3x1(
  private val parent: EntityWithOutput,
  private val alacritty: AlacrittyOutputEntity,
) : suspend (CoroutineScope) -> Unit {

  @OptIn(FlowPreview::class)
  override suspend fun invoke(scope: CoroutineScope) {
    scope.launch {
      val dimensions = queryAsFlow { parent.terminalDimensions() }
      dimensions.filterNotNull()
        .debounce(30L)
        .collect { resizeTerminal(it, alacritty) }
    }
  }
}

/**
 * Uses the first terminal owner linked to this entity, or null when there is none.
 */
private fun EntityWithOutput.terminalDimensions(): TermDimensions? =
  TerminalOwnerEntity.terminalAttr.entities(this@terminalDimensions).toList().let {
    if (it.isNotEmpty()) {
      it.map { owner -> TermDimensions(owner.columns, owner.rows) }.first()
    }
    else null
  }

private suspend fun resizeTerminal(
  dimensions: TermDimensions,
  alacritty: AlacrittyOutputEntity
) {
  // E.g. 4 columns by 2 rows is sent as Resize(10, 3), while a zero or negative side sends
  // nothing.
  if (dimensions.columns > 0 && dimensions.rows > 0) {
    alacritty.process.control.send(
      AlacrittyControl.Resize(
        dimensions.columns.coerceAtLeast(10),
        dimensions.rows.coerceAtLeast(3)
      )
    )
  }
}

/*
 * Holds one Marine terminal's state: per-cell state cells, the stdin command channel and the
 * current prompt.
 */
package fleet.marine.frontend

import fleet.common.run.api.StdinCommand
import kotlinx.collections.immutable.PersistentList
import kotlinx.coroutines.channels.Channel
import elnovia.StateCell

data class MarineState(val cells: PersistentList<StateCell<MarineCell>>,
                       val commandInput: Channel<StdinCommand>,
                       val currentPrompt: MarinePrompt)

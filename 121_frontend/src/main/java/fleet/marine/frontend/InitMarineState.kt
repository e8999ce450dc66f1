package fleet.marine.frontend

import fleet.common.run.api.StdinCommand
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.channels.Channel

/** The state of a Marine notebook before any cell arrives: no cells, an open command input and an empty prompt. */
fun initMarineState(): MarineState =
  MarineState(persistentListOf(), Channel<StdinCommand>(Channel.UNLIMITED), MarinePrompt.EMPTY)

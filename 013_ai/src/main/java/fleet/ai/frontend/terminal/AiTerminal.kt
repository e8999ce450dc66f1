package fleet.ai.frontend.terminal

import fleet.kernel.plugins.ContributionScope

/**
 * The AI part of the terminal, as the AI plugin loads it: the overlay entities that the terminal's AI hint, input,
 * fix-command and progress overlays are made of are made known to the database, so that the terminal can hold them.
 * (The overlays' renderers and the terminal's AI actions are held by no file of the sources.)
 */
fun ContributionScope.aiTerminal() {
  TerminalEntityTypeProvider.getEntityTypes().forEach { register(it) }
}

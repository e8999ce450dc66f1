/*
 * Registers an empty-state renderer as a new EmptyStateRendererEntity that holds the returned
 * renderer and any window predicate the builder set.
 */
package fleet.frontend.ui.workspaces

import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.emptyStateRenderer(renderer: EmptyStateRendererBuilder.() -> EmptyStateRenderer) {
  // Matches every window unless the builder supplies its own predicate
  var myMatch: (WindowEntity) -> Boolean = { true }
  renderer(object : EmptyStateRendererBuilder {
    override fun match(match: (WindowEntity) -> Boolean) {
      myMatch = match
    }

  }).let { render ->
    new(EmptyStateRendererEntity) { e ->
      e[EmptyStateRendererEntity.match] = myMatch
      e[EmptyStateRendererEntity.render] = render
    }
  }
}

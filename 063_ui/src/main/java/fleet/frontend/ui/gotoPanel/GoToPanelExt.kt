package fleet.frontend.ui.gotoPanel

import fleet.frontend.entityRenderer
import fleet.kernel.plugins.ContributionScope

/** Renders the goto panel dialog entity. */
fun ContributionScope.goToPanelExt() {
  entityRenderer(GotoPanel::class) { entity, options ->
    GotoPanelGoToPanelExtClosure(this, entity, options.focusRequester)
  }
}

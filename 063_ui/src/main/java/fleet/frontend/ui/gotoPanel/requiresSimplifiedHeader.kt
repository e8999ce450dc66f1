package fleet.frontend.ui.gotoPanel

/** A panel whose base scope is no tab of the goto panel shows the scope's name instead of the tabs. */
fun GotoPanel.requiresSimplifiedHeader(): Boolean = baseScope() !in gotoPanelBaseProviders()

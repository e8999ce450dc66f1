package fleet.frontend.ui.gotoPanel

/**
 * The providers that the goto panel shows as tabs, in tab order: the ones contributed among
 * everywhere, actions and tools. The others (files, symbols, find in path, switcher, ...) open
 * as children of a tab or in a panel of their own.
 */
fun gotoPanelBaseProviders(): List<GotoProviderFactory<*>> =
  listOf(BaseProviderIDs.gotoEverywhere, BaseProviderIDs.gotoAction, BaseProviderIDs.gotoTool).mapNotNull { it.factory }

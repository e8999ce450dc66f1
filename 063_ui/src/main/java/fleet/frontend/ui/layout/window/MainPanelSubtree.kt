package fleet.frontend.ui.layout.window

const val MainPanelSubtree = "MainPanelSubtree"

package fleet.frontend.ui.layout.window

const val LeftPanelSubtree = "LeftPanelSubtree"

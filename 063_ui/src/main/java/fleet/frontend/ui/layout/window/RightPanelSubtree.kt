package fleet.frontend.ui.layout.window

const val RightPanelSubtree = "RightPanelSubtree"

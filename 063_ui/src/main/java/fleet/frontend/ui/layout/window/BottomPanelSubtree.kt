package fleet.frontend.ui.layout.window

const val BottomPanelSubtree = "BottomPanelSubtree"

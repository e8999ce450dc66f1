package fleet.frontend.ui.internal.inspector

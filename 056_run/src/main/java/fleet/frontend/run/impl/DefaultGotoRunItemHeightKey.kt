package fleet.frontend.run.impl

// Marker key for the default height of goto-run items
object DefaultGotoRunItemHeightKey

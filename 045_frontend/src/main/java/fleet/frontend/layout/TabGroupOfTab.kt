package fleet.frontend.layout

/** The tab group that holds this tab, or null when the tab stands elsewhere (a dialog, a detached view). */
val TabEntity.tabGroup: TabGroupEntity?
  get() = parent as? TabGroupEntity

package fleet.frontend.layout

/** The focused child of the window's root layout; null while the window has no layout. */
val WindowEntity.focusedChild: LayoutEntity?
  get() = layoutOrNull()?.focusedChild

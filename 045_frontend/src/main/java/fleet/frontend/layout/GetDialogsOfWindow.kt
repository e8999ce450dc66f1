package fleet.frontend.layout

/** The dialogs open over [window], in the order they were opened; legacy dialogs are left out. */
fun getDialogs(window: WindowEntity): List<DialogEntity<*>> =
  getDialogs(window.layout()).filterIsInstance<DialogEntity<*>>()

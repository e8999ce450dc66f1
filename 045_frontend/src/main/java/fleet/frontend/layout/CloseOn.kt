package fleet.frontend.layout

/** The user gestures that close a dialog or popup. */
enum class CloseOn {
  CANCEL,
  CLICK_OUTSIDE,
}

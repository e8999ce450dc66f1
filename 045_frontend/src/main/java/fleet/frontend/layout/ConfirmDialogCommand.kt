package fleet.frontend.layout

/** What a dialog does after its confirm handler ran: close, or stay open (for example on invalid input). */
enum class ConfirmDialogCommand {
  CLOSE,
  KEEP_OPEN,
}

package fleet.frontend.code.formatter.api

/**
 * A private singleton with no members.
 */
private object Reformat

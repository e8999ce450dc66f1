/*
 * Builds a payload's full name by joining its names with dots, so a and b give a.b.
 */
package fleet.plugins.javascript.common

val JsTestEventPayload.fullName: String
  get() = this.names.joinToString(separator = ".")

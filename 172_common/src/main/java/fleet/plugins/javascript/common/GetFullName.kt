package fleet.plugins.javascript.common

/** The payload's names joined with dots, as [fullName]. */
fun JsTestEventPayload.getFullName(): String = fullName

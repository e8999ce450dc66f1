/*
 * Declares two local settings that choose where and which test error to raise. It also turns an
 * ErrorKind into a thrown HTTP exception or into that exception's status code, and maps HTTP
 * exceptions to messages shown to the user.
 */
package fleet.ai.frontend

import ai.grazie.model.cloud.exceptions.*
import fleet.api.Os
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.EnumSet

private const val JBPolicyString = "[JetBrains AI Acceptable Use Policy](https://www.jetbrains.com/legal/docs/terms/jetbrains-ai/acceptable-use/)"

/**
 * Setting for the place a test error is injected; it defaults to ErrorPlace.NONE, is stored only
 * locally, applies on every operating system and supports contexts.
 */
val TestErrorPlace: SettingsKey<ErrorPlace> =
  SettingsKey(
    key = "grazie.test.error.place",
    defaultValue = ErrorPlace.NONE,
    supportContexts = true,
    locations = EnumSet.of(SettingsLocation.LOCAL),
    operatingSystems = EnumSet.allOf<Os>(),
  )

/**
 * Setting for which kind of test error to raise, defaulting to internalServerError, with the same
 * storage and operating system scope as TestErrorPlace.
 */
val TestErrorKind: SettingsKey<ErrorKind> =
  SettingsKey(
    key = "grazie.test.error.kind",
    defaultValue = ErrorKind.internalServerError,
    supportContexts = true,
    locations = EnumSet.of(SettingsLocation.LOCAL),
    operatingSystems = EnumSet.allOf<Os>(),
  )

/**
 * Each kind calls the throwing function of the same name; because this when is an expression with
 * no else branch, every ErrorKind value needs a branch here.
 */
fun ErrorKind.throwException(): Nothing = when (this) {
  ErrorKind.notFound -> notFound()
  ErrorKind.requestTimeout -> requestTimeout()
  ErrorKind.unauthorized -> unauthorized()
  ErrorKind.lengthRequired -> lengthRequired()
  ErrorKind.badRequest -> badRequest()
  ErrorKind.forbidden -> forbidden()
  ErrorKind.tooManyRequests -> tooManyRequests()
  ErrorKind.internalServerError -> internalServerError()
  ErrorKind.preconditionFailed -> preconditionFailed()
  ErrorKind.contentTooLarge -> contentTooLarge()
  ErrorKind.unavailableForLegalReasons -> unavailableForLegalReasons()
  ErrorKind.closedRequest -> closedRequest()
  ErrorKind.unprocessableContent -> unprocessableContent()
}

// The HTTP status is taken from the exception that the kind throws.
fun ErrorKind.getCode(): Int = runCatching {
  // This call returns Nothing, so it never completes normally; a thrown exception that is not an
  // HTTPStatusException makes getCode itself fail with IllegalStateException.
  throwException()
}.exceptionOrNull().let {
  (it as? HTTPStatusException)?.status ?: error("no exception was thrown???")
}

/**
 * Four exception subtypes map to fixed messages; any other status falls back to InternalError,
 * with a null description replaced by an empty message.
 */
fun HTTPStatusException.toUserVisibleMessage(): HTTPExceptionMessages =
  when (this) {
    is HTTPStatusException.AccessProhibited -> HTTPExceptionMessages.AccessProhibited
    is HTTPStatusException.TooManyRequests -> HTTPExceptionMessages.TooManyRequests
    is HTTPStatusException.UnavailableForLegalReasons -> HTTPExceptionMessages.UnavailableForLegalReasons
    is HTTPStatusException.UnprocessableContent -> HTTPExceptionMessages.UnprocessableContent
    else -> HTTPExceptionMessages.InternalError(status, description ?: "")
  }

/*
 * Adds a POST route at api/tba-auth that takes one token-result callback and hands it to a waiting
 * coroutine through tokenDeferred. The request passes only if its Authorization header equals
 * callbackToken; its body is then parsed by TbaTokenResult.parse. Every failure is answered with
 * an error status and also fails the deferred. A CompletableDeferred completes only once, so later
 * callbacks still get a response but do not change the result.
 */
package fleet.ai.frontend.auth.enterprise

import fleet.util.async.catching
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.call
import io.ktor.server.plugins.CannotTransformContentToTypeException
import io.ktor.server.plugins.ContentTransformationException
import io.ktor.server.request.receiveNullable
import io.ktor.server.response.respond
import io.ktor.server.routing.Routing
import io.ktor.server.routing.post
import kotlinx.coroutines.CompletableDeferred
import kotlin.reflect.typeOf

internal class TbaAuthStartServerClosure1x1(private val callbackToken: String, private val tokenDeferred: CompletableDeferred<TbaTokenResult>) : (Routing) -> Unit {
  override fun invoke(routing: Routing) {
    routing.post("api/tba-auth") {
      val token = call.request.headers[HttpHeaders.Authorization]
      // A missing header is null, so it also fails this check against the non-null callbackToken.
      if (token != callbackToken) {
        val message = token?.let { "Invalid auth token: $it" } ?: "Authorization header is missing"
        logger.error(message)
        call.respond(HttpStatusCode.BadRequest, message)
        tokenDeferred.completeExceptionally(IllegalStateException(message))
        return@post
      }
      val result = catching {
        // A null body is raised as a content transformation error so the branch below answers it
        // with 400, not 500.
        val rawPayloadString = call.receiveNullable<String>() ?: throw CannotTransformContentToTypeException(typeOf<String>())
        val result = TbaTokenResult.parse(rawPayloadString)
        logger.debug { "Got tab token result" }
        result
      }
      if (result.isSuccess) {
        val tbaTokenResult = result.getOrThrow()
        call.respond(HttpStatusCode.OK)
        tokenDeferred.complete(tbaTokenResult)
      } else {
        result.exceptionOrNull()?.let {
          // Unreadable payloads are reported as the caller's fault with 400; any other failure
          // gets 500.
          if (it is ContentTransformationException) {
            logger.warn(it)
            call.respond(HttpStatusCode.BadRequest, it.stackTraceToString())
          } else {
            logger.error(it)
            call.respond(HttpStatusCode.InternalServerError, it.stackTraceToString())
          }
          tokenDeferred.completeExceptionally(it)
        }
      }
    }
  }
}

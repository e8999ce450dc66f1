package fleet.plugins.jcef.frontend.javascript

import fleet.plugins.jcef.frontend.JcefBrowser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select

/**
 * Executes JavaScript code and returns string result of its execution
 */
internal suspend fun JcefBrowser.executeJavaScript(coroutineScope: CoroutineScope,
                                                   code: String): String {
  // Capacity 1 lets each query handler hand over its value without waiting for the select below to
  // be ready to receive.
  val resultChannel = Channel<String>(capacity = 1)
  val errorChannel = Channel<String>(capacity = 1)

  val job = coroutineScope.launch {
    val resultQuery = client.createQuery(this) { result ->
      resultChannel.send(result)
      JcefQueryResult.Success(null)
    }

    val errorQuery = client.createQuery(this) { error ->
      errorChannel.send(error)
      JcefQueryResult.Success(null)
    }

    // The wrapper calls payload() and chains then/catch on it, so the code must evaluate to a
    // promise.
    val wrappedCode = wrapWithErrorHandling(code, resultQuery, errorQuery)
    browser.executeJavaScript(wrappedCode, null, 0)
  }

  // Whichever channel delivers first decides the outcome; a rejected promise surfaces as
  // JsCallExecutionException.
  try {
    return select {
      errorChannel.onReceive { throw JsCallExecutionException(it) }
      resultChannel.onReceive { it }
    }
  }
  finally {
    // Cancelling the launched job on any exit, including caller cancellation, stops the queries
    // created in its scope.
    job.cancel()
  }
}

/**
 * Wraps JavaScript code with error handling that sends error states back
 * to the backend. For this purpose, functions for sending result and errors
 * have to be injected. Otherwise, code execution errors will be suppressed
 */
private fun wrapWithErrorHandling(code: String,
                                  resultQuery: JcefQuery,
                                  errorQuery: JcefQuery): String {
  return """
  |(function() {
  |  // Should return promise
  |  function payload() {
  |    return $code;
  |  }
  |  payload().then(result => {
  |    ${resultQuery.inject("result")};
  |  }).catch(error => {
  |    ${errorQuery.inject("error")}
  |  });
  |})();
  """.trimMargin()
}

package fleet.frontend.ui.components

import androidx.compose.runtime.Composable
import fleet.util.logging.slf4j.FleetMDC
import elnovia.CallbackInterceptor
import elnovia.LambdaInterceptor
import elnovia.ElnoviaContext
import elnovia.withCallbackInterceptor
import elnovia.withLambdaInterceptor
import elnovia.wrap

// Runs intercepted lambdas, callbacks and the body itself with the given MDC context installed.
@Composable
internal fun ElnoviaContext.withMdc(
    mdcContextMap: Map<String, String>?,
    body: @Composable (nc: ElnoviaContext) -> Unit,
) = withLambdaInterceptor(object : LambdaInterceptor {
    // Lambdas run later, outside this call, so each run reinstalls the same MDC map instead of
    // relying on whatever context the caller had.
    override fun <T> execute(
        id: Int,
        invalidate: (value: Any?) -> Unit,
        invoke: () -> T
    ): T = with(FleetMDC) {
        withMDC(mdcContextMap, invoke)
    }

    // Disposal also runs under the map, so anything logged while tearing down carries the same
    // context as the lambda did.
    override fun destroy(id: Int, dispose: () -> Unit): Unit = with(FleetMDC) {
        withMDC(mdcContextMap, dispose)
    }
}) {
    // Callbacks are wrapped separately from lambdas, so both kinds of deferred code get the map.
    withCallbackInterceptor(
        object : CallbackInterceptor {
            override fun <T> execute(invoke: () -> T): T = with(FleetMDC) {
                withMDC(mdcContextMap, invoke)
            }
        },
    ) {
        // The body itself runs under the map too, with the ElnoviaContext of the wrap passed in.
        body.wrap { body ->
            with(FleetMDC) {
                withMDC(mdcContextMap) {
                    body(this@wrap)
                }
            }
        }
    }
}

/*
 * Runs a composable render body through the context's lambda interceptor, pairing a read-tracking
 * interceptor with a render lambda.
 */
package fleet.frontend.ui.db

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.DB

import fleet.util.AtomicRef

import kotlinx.coroutines.flow.MutableStateFlow

import elnovia.ElnoviaContext
import elnovia.withLambdaInterceptor

/**
 * Both wrapped lambdas get the same lastRenderedDb reference and read-tracking index, so whatever
 * one records or updates through them is seen by the other.
 */
internal class CallbackInterceptorLambda(
  private val body: (ElnoviaContext) -> Unit,
  private val nextDbToRenderRef: AtomicRef<DbWithSpans?>,
  private val lastRenderedDb: AtomicRef<DB>,
  private val readTrackingIndex: ReadTrackingIndex,
  private val processedDbTimestampsStateFlow: MutableStateFlow<ProcessedDbTimestamps?>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.withLambdaInterceptor(
      ReadTrackingInterceptor(readTrackingIndex, lastRenderedDb),
      RenderBodyLambda(body, nextDbToRenderRef, lastRenderedDb, readTrackingIndex, processedDbTimestampsStateFlow)
    )
  }
}

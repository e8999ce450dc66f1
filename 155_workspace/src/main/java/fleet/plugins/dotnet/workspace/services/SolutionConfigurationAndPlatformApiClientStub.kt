/*
 * Implements the API on the client side by turning each call into a method name and an argument
 * array, which it passes to a single invocation handler. The descriptor creates this stub with its
 * proxy, and each untyped result is cast to the return type of the method that was called.
 */
package fleet.plugins.dotnet.workspace.services

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow

class SolutionConfigurationAndPlatformApiClientStub(invocationHandler: (methodName: String, args: Array<out Any?>, Continuation<Any?>) -> Any?) : SolutionConfigurationAndPlatformApi {
  /**
   * The handler either returns the result at once or returns the suspension marker and resumes the
   * given continuation later.
   */
  @Suppress("UNCHECKED_CAST") override suspend fun subscribe(): Flow<SolutionConfigurationAndPlatform> = suspendCoroutineUninterceptedOrReturn { invocationHandler("subscribe", arrayOf<Any?>(), it) } as Flow<SolutionConfigurationAndPlatform>
  @Suppress("UNCHECKED_CAST") override suspend fun setConfigurationAndPlatform(configuration: String, platform: String): Unit = suspendCoroutineUninterceptedOrReturn { invocationHandler("setConfigurationAndPlatform", arrayOf<Any?>(configuration, platform), it) } as Unit
  /**
   * Stores the constructor argument, and the private setter keeps it read-only outside the class.
   */
  var invocationHandler: (methodName: String, args: Array<out Any?>, Continuation<Any?>) -> Any? = invocationHandler
    private set
}

package fleet.rpc

import java.lang.reflect.Proxy
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.reflect.KClass
import kotlin.reflect.KFunction
import kotlin.reflect.KType
import kotlin.reflect.full.callSuspend
import kotlin.reflect.full.isSubclassOf
import kotlin.reflect.full.memberFunctions
import kotlin.reflect.full.valueParameters
import kotlinx.coroutines.flow.emitAll
import kotlinx.serialization.serializer

/**
 * The descriptor of an [Rpc] interface that has no generated one: what the generated descriptors write out, read from
 * the interface's functions (their parameters and results are data, flows, deferred values, channels or remote
 * objects, as their types say; a function that does not suspend returns a flow).
 */
internal class ReflectedRemoteApiDescriptor<T : RemoteApi<*>>(private val api: KClass<T>) : RemoteApiDescriptor<T> {
  private val functions: Map<String, KFunction<*>> =
    api.memberFunctions.filter { it.isAbstract }.associateBy { it.name }

  override val apiFqn: String get() = api.qualifiedName ?: api.java.name

  private fun function(methodName: String): KFunction<*> =
    functions[methodName] ?: error("$apiFqn does not have method $methodName")

  override fun getSignature(methodName: String): RpcSignature {
    val function = function(methodName)
    val parameters = function.valueParameters.map { ParameterDescriptor(it.name ?: "arg${it.index}", kindOf(it.type)) }
    return RpcSignature(methodName, parameters.toTypedArray(), kindOf(function.returnType))
  }

  override suspend fun call(impl: T, methodName: String, args: Array<Any?>): Any? = function(methodName).callSuspend(impl, *args)

  @Suppress("UNCHECKED_CAST")
  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): T =
    Proxy.newProxyInstance(api.java.classLoader, arrayOf(api.java)) { stub, method, args ->
      when (method.name) {
        "toString" -> "${api.simpleName} client stub"
        "hashCode" -> System.identityHashCode(stub)
        "equals" -> stub === args?.get(0)
        else -> if (method.parameterTypes.lastOrNull() == Continuation::class.java) {
          val continuation = args.last() as Continuation<Any?>
          val callArgs = args.copyOfRange(0, args.size - 1)
          val call: suspend () -> Any? = { proxy(method.name, callArgs) }
          call.startCoroutineUninterceptedOrReturn(continuation)
        }
        else {
          // A function that does not suspend returns a flow, which makes the call when it is collected.
          val callArgs = args ?: emptyArray()
          kotlinx.coroutines.flow.flow { emitAll(proxy(method.name, callArgs) as kotlinx.coroutines.flow.Flow<Any?>) }
        }
      }
    } as T

  private fun kindOf(type: KType): RemoteKind {
    val kClass = type.classifier as? KClass<*>
    val element = type.arguments.firstOrNull()?.type
    return when {
      kClass == null -> RemoteKind.Data(serializer(type))
      element != null && kClass.isSubclassOf(kotlinx.coroutines.flow.Flow::class) -> RemoteKind.Flow(kindOf(element), isNullable = type.isMarkedNullable)
      element != null && kClass.isSubclassOf(kotlinx.coroutines.Deferred::class) -> RemoteKind.Deferred(kindOf(element), isNullable = type.isMarkedNullable)
      element != null && kClass.isSubclassOf(kotlinx.coroutines.channels.ReceiveChannel::class) -> RemoteKind.ReceiveChannel(kindOf(element))
      element != null && kClass.isSubclassOf(kotlinx.coroutines.channels.SendChannel::class) -> RemoteKind.SendChannel(kindOf(element))
      kClass.isSubclassOf(RemoteApi::class) -> @Suppress("UNCHECKED_CAST") RemoteKind.RemoteObject(remoteApiDescriptor(kClass.java as Class<RemoteApi<*>>))
      else -> RemoteKind.Data(serializer(type))
    }
  }
}

package fleet.rpc

import kotlinx.serialization.KSerializer

/** Marks an interface whose calls go through a generated [RemoteApiDescriptor]. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Rpc

/** An interface served over rpc; [Metadata] is the type of the data its services announce. */
interface RemoteApi<Metadata>

/** What the generated `…RemoteApiDescriptorImpl` objects give the runtime: signatures, dispatch and client stubs. */
interface RemoteApiDescriptor<T : RemoteApi<*>> {
  val apiFqn: String
  fun getSignature(methodName: String): RpcSignature
  suspend fun call(impl: T, methodName: String, args: Array<Any?>): Any?
  fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): T
}

/** A method's name, parameter kinds and result kind; the generated descriptors name these arguments in several ways. */
class RpcSignature(
  methodName: String? = null,
  parameterDescriptors: Array<ParameterDescriptor>? = null,
  result: RemoteKind? = null,
  name: String? = null,
  methodId: String? = null,
  functionName: String? = null,
  functionSimpleName: String? = null,
  funName: String? = null,
  parameters: Array<ParameterDescriptor>? = null,
  params: Array<ParameterDescriptor>? = null,
  paramDescriptors: Array<ParameterDescriptor>? = null,
  methodParameters: Array<ParameterDescriptor>? = null,
  args: Array<ParameterDescriptor>? = null,
  returnValue: RemoteKind? = null,
  returnType: RemoteKind? = null,
  returnKind: RemoteKind? = null,
  returnTypeDescriptor: RemoteKind? = null,
  callType: RemoteKind? = null,
  returnValueKind: RemoteKind? = null,
  resultKind: RemoteKind? = null,
  remoteKind: RemoteKind? = null,
  returnDescriptor: RemoteKind? = null,
  returnValueDescriptor: RemoteKind? = null,
  kind: RemoteKind? = null,
  returnVt: RemoteKind? = null,
) {
  val methodName: String = name ?: methodName ?: methodId ?: functionName ?: functionSimpleName ?: funName
                           ?: error("RpcSignature needs a method name")
  val parameters: Array<ParameterDescriptor> = parameterDescriptors ?: parameters ?: params ?: paramDescriptors
                                               ?: methodParameters ?: args ?: emptyArray()
  val returnType: RemoteKind = result ?: returnValue ?: returnType ?: returnKind ?: returnTypeDescriptor ?: callType
                               ?: returnValueKind ?: resultKind ?: remoteKind ?: returnDescriptor ?: returnValueDescriptor
                               ?: kind ?: returnVt ?: error("RpcSignature needs a result kind")
}

class ParameterDescriptor(
  name: String? = null,
  kind: RemoteKind? = null,
  parameterName: String? = null,
  parameterKind: RemoteKind? = null,
  remoteKind: RemoteKind? = null,
  type: RemoteKind? = null,
  descriptor: RemoteKind? = null,
  kType: RemoteKind? = null,
) {
  val parameterName: String = name ?: parameterName ?: error("ParameterDescriptor needs a name")
  val parameterKind: RemoteKind = kind ?: parameterKind ?: remoteKind ?: type ?: descriptor ?: kType
                                  ?: error("ParameterDescriptor needs a kind")
}

/** How a parameter or result crosses the wire: plain data, or a stream, a deferred value or a remote object. */
sealed class RemoteKind {
  class Data(
    elementSerializer: KSerializer<*>? = null,
    serializer: KSerializer<*>? = null,
    resultType: KSerializer<*>? = null,
    returnType: KSerializer<*>? = null,
    idSerializer: KSerializer<*>? = null,
    surrogate: KSerializer<*>? = null,
    of: KSerializer<*>? = null,
    returnValueSerializer: KSerializer<*>? = null,
  ) : RemoteKind() {
    val serializer: KSerializer<*> = serializer ?: resultType ?: returnType ?: idSerializer ?: elementSerializer ?: of
                                     ?: returnValueSerializer ?: surrogate ?: error("RemoteKind.Data needs a serializer")
  }

  /** A flow: its elements travel one by one, in order, and its end (or failure) follows them. */
  class Flow(
    elementKind: RemoteKind? = null,
    fast: Boolean = false,
    elementType: RemoteKind? = null,
    elementsType: RemoteKind? = null,
    itemType: RemoteKind? = null,
    payloadKind: RemoteKind? = null,
    returnListItemKind: RemoteKind? = null,
    conflating: Boolean = false,
    isAggregating: Boolean = false,
    shared: Boolean = false,
    streamed: Boolean = false,
    isShared: Boolean = false,
    hasScopeParameter: Boolean = false,
    dropIfUnused: Boolean = false,
    expectCollectingToComplete: Boolean = false,
    isNullable: Boolean = false,
    isSharedFlow: Boolean = false,
    returnFlowIsShared: Boolean = false,
    singleUse: Boolean = false,
    canBeNull: Boolean = false,
    isChannel: Boolean = false,
    canBeResumedByIdx: Boolean = false,
    returnListIsStateFlow: Boolean = false,
  ) : RemoteKind() {
    val elementKind: RemoteKind = elementKind ?: elementType ?: elementsType ?: itemType ?: payloadKind ?: returnListItemKind
                                  ?: error("RemoteKind.Flow needs an element kind")
    val isNullable: Boolean = isNullable || canBeNull
  }

  /** A value that comes later: it travels as a stream of one element. */
  class Deferred(
    elementKind: RemoteKind? = null,
    canBeNull: Boolean = false,
    itemType: RemoteKind? = null,
    elementType: RemoteKind? = null,
    returnsDurableDeferred: Boolean = false,
    singleUse: Boolean = false,
    isNullable: Boolean = false,
  ) : RemoteKind() {
    val elementKind: RemoteKind = elementKind ?: itemType ?: elementType ?: error("RemoteKind.Deferred needs an element kind")
    val isNullable: Boolean = canBeNull || isNullable
  }

  /** A channel the caller fills and the callee reads. */
  class ReceiveChannel(elementKind: RemoteKind? = null, isShared: Boolean = false, fast: Boolean = false) : RemoteKind() {
    val elementKind: RemoteKind = elementKind ?: error("RemoteKind.ReceiveChannel needs an element kind")
    val isShared: Boolean = isShared
  }

  /** A channel the callee fills and the caller reads. */
  class SendChannel(
    elementKind: RemoteKind? = null,
    isShared: Boolean = false,
    isShallow: Boolean = false,
    isNullable: Boolean = false,
  ) : RemoteKind() {
    val elementKind: RemoteKind = elementKind ?: error("RemoteKind.SendChannel needs an element kind")
    val isShared: Boolean = isShared
  }

  /** An object served back to the caller, who calls it through its own stub. */
  class RemoteObject(
    remoteApiDescriptor: RemoteApiDescriptor<*>? = null,
    remoteInterface: RemoteApiDescriptor<*>? = null,
  ) : RemoteKind() {
    val descriptor: RemoteApiDescriptor<*> = remoteApiDescriptor ?: remoteInterface ?: error("RemoteKind.RemoteObject needs a descriptor")
  }
}

/**
 * Finds the generated `<interface>RemoteApiDescriptorImpl` object that sits beside the interface; an [Rpc] interface
 * without one gets a [ReflectedRemoteApiDescriptor].
 */
inline fun <reified T : RemoteApi<*>> remoteApiDescriptor(): RemoteApiDescriptor<T> = remoteApiDescriptor(T::class.java)

@Suppress("UNCHECKED_CAST")
fun <T : RemoteApi<*>> remoteApiDescriptor(api: Class<T>): RemoteApiDescriptor<T> {
  val names = listOf(api.name, api.name.replace('$', '_'), api.`package`.name + "." + api.simpleName)
  for (name in names) {
    val impl = try {
      Class.forName(name + "RemoteApiDescriptorImpl", true, api.classLoader)
    }
    catch (e: ClassNotFoundException) {
      continue
    }
    val instance = impl.fields.firstOrNull { it.name == "INSTANCE" }?.get(null) ?: impl.getDeclaredConstructor().newInstance()
    return instance as RemoteApiDescriptor<T>
  }
  // An interface whose descriptor was not generated gets one read from its functions.
  if (api.isAnnotationPresent(Rpc::class.java)) return ReflectedRemoteApiDescriptor(api.kotlin)
  error("No remote api descriptor for ${api.name}")
}

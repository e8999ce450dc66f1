package fleet.kernel.rebase

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.coroutines.flow.Flow

/** Rpc descriptor of [RemoteKernel]: its two methods, how their values travel, dispatch and the client stub. */
object RemoteKernelRemoteApiDescriptorImpl : RemoteApiDescriptor<RemoteKernel> {
  override val apiFqn: String = "fleet.kernel.rebase.RemoteKernel"

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "transact" -> RpcSignature(
      "transact",
      arrayOf(ParameterDescriptor("tx", RemoteKind.Data(SharedTransaction.serializer()))),
      RemoteKind.Data(TransactionResult.serializer()),
    )
    "subscribe" -> RpcSignature(
      "subscribe",
      arrayOf(ParameterDescriptor("subscriberOrigin", RemoteKind.Data(kotlinx.serialization.serializer<String>()))),
      RemoteKind.Flow(RemoteKind.Data(SharedTransaction.serializer())),
    )
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: RemoteKernel, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "transact" -> impl.transact(args[0] as SharedTransaction)
    "subscribe" -> impl.subscribe(args[0] as String)
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): RemoteKernel = object : RemoteKernel {
    override suspend fun transact(tx: SharedTransaction): TransactionResult = proxy("transact", arrayOf(tx)) as TransactionResult

    @Suppress("UNCHECKED_CAST")
    override suspend fun subscribe(subscriberOrigin: String): Flow<SharedTransaction> = proxy("subscribe", arrayOf(subscriberOrigin)) as Flow<SharedTransaction>
  }
}

package fleet.kernel

import com.jetbrains.rhizomedb.Entity
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor

/** An entity that stands for a service: [resolve] gives the object that answers its calls. */
interface ResolvableApiEntity<T : RemoteApi<*>> : Entity {
  fun resolve(kernel: Kernel, remoteApiDescriptor: RemoteApiDescriptor<T>): T
}

package fleet.protocol.run.v2

/** A run task of the second protocol: registered with its serializer by class name and sent over rpc as an [RpcTask]. */
interface Task

package fleet.rpc.core

/** An object that an rpc call hands over by reference: the other side gets a stub whose calls come back to it. */
interface RemoteObject

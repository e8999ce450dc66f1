/*
 * Client-side implementation of the remote interface. Each method packs its arguments, in
 * declaration order, into an array and forwards them with the method name to the supplied handler.
 * It then casts the reply back to the declared return type.
 */
package fleet.cpp.common

import fleet.api.FileAddress

internal class ClangdApiClientStub(val invocationHandler: suspend (methodName : String, args : Array<Any?>) -> Any?) : ClangdApi {

  override suspend fun preprocess(file: FileAddress): ClangPreprocessResult? {
    // A null reply passes through as null. A reply of any other type fails the cast with
    // ClassCastException.
    return invocationHandler("preprocess", arrayOf<Any?>(file)) as ClangPreprocessResult?
  }

  override suspend fun notifyLoadGraph(path: String) {
    // Notification methods still cast the reply, so the handler must return Unit or the call
    // throws.
    invocationHandler("notifyLoadGraph", arrayOf<Any?>(path)) as Unit
    
  }

  override suspend fun notifyLoadIndex(deletedPaths: List<String>, symbolsDirPath: String) {
    invocationHandler("notifyLoadIndex", arrayOf<Any?>(deletedPaths, symbolsDirPath)) as Unit
    
  }

  override suspend fun notifyIndexPartFinished(path: String) {
    invocationHandler("notifyIndexPartFinished", arrayOf<Any?>(path)) as Unit
    
  }
}

/*
 * Client side of the resources API. Each method passes its name and single argument to
 * invocationHandler, then casts the reply to the result type, throwing ClassCastException on a
 * mismatch.
 */
package fleet.mercury.protocol

import fleet.api.FileAddress

class MercuryAndroidResourcesApiClientStub(
  val invocationHandler: suspend (methodName: String, args: Array<Any?>) -> Any,
) : MercuryAndroidResourcesApi {
  override suspend fun convertSvgToVectorDrawable(fileAddress: FileAddress): fleet.mercury.protocol.VectorDrawableResult = invocationHandler("convertSvgToVectorDrawable", arrayOf(fileAddress)) as fleet.mercury.protocol.VectorDrawableResult
  override suspend fun previewVectorDrawable(text: String): fleet.mercury.protocol.VectorDrawablePreviewResult = invocationHandler("previewVectorDrawable", arrayOf(text)) as fleet.mercury.protocol.VectorDrawablePreviewResult
}

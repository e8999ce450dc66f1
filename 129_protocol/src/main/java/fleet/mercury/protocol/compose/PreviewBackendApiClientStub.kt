package fleet.mercury.protocol.compose

class PreviewBackendApiClientStub(
  val invocationHandler: suspend (String, Array<Any?>) -> Any?
) : PreviewBackendApi {
  override suspend fun getModuleInfoNeededToRunComposePreview(modulePath: String, gradleProjectId: String): ModuleInfoForComposePreviews? {
    return invocationHandler("getModuleInfoNeededToRunComposePreview", arrayOf<Any?>(modulePath, gradleProjectId)) as ModuleInfoForComposePreviews?
  }
}

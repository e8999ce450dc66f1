package fleet.mercury.frontend.compose.preview

/** [useEngineV2] for callers that pass the view's [entity] as an argument. */
internal fun useEngineV2(entity: ComposePreviewViewEntity): Boolean = entity.useEngineV2()

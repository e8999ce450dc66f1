package fleet.frontend.code.inlineCompletion

// Property reference to the completion entity a toolbar is attached to
internal val InlineCompletionToolbarShowInlineCompletionToolbarExistingClosure = InlineCompletionToolbarEntity::completionEntity

package fleet.ai.frontend.api.cloud

// Only its class is used, to derive the logger name.
internal val emptyNameSource: () -> Unit = fun() {}
